/*
 * Shows the settings list, built by SettingsAdapter with clicks handled by SetItemClickListener,
 * and applies the choices it leads to: a font size dialog, title and font colors delivered through
 * onColorSelected, and a restore-defaults prompt. Every change is written through Preferences, and
 * the list is redrawn with notifyDataSetChanged so its rows show the new values; theme changes
 * also go through refreshTheme, which reloads the shared background. The fontSize field carries
 * the working value between the seek bar and the font dialog's OK button. The two color dialog
 * fields must hold the open dialogs, because onColorSelected closes them.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.Preferences;

/**
 * 设置页面
 * 字体大小，主题颜色设置，
 *
 */
public class SetActivity extends Activity implements SeekBar.OnSeekBarChangeListener ,OnColorSelectedListener
{ 
    /**
     * Set in onCreate; refreshTheme and the dialogs cast its adapter to SettingsAdapter, so they
     * only work after onCreate has run.
     */
    ListView listView = null;
    private LayoutInflater inflater;
    private LinearLayout layout;
    private SeekBar seekBar=null;//活动条对象 
    private TextView progressText=null;//进度文本 
    /**
     * Working font size in sp, seeded from Preferences.fontSizePref and overwritten by every seek
     * bar move, saved or not.
     */
    public int fontSize=0;//字体
    public ColorPickerDialog themeSetting=null;
    public ColorPickerDialog fontSetting=null;
    Dialog titleColorDialog = null;
    Dialog fontColorDialog = null;
    
    View rootView;
    
    /**
     * Reloads IbiduApplication's shared background drawable, sets it on the root view again and
     * redraws the list rows; used after a title color change, after restoring defaults and on
     * every restart.
     */
    private void refreshTheme() {
		IbiduApplication.loadBackground(SetActivity.this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		
		((SettingsAdapter)listView.getAdapter()).notifyDataSetChanged();
	}
    
    /**
     * 恢复默认提示框
     */
	public final  void showRestoreDialog() {
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    	dialog.setTitle("恢复默认设置");
	    	dialog.setMessage("是否恢复默认设置?");
	    	dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restoring writes the first city code with province and city indexes 0, title
					// color 0, black font color and font size 16.
					Preferences.put(SetActivity.this, Preferences.cityCodeKey, AppConfig.cityCodes[0][0]);
					Preferences.put(SetActivity.this, Preferences.provinceIndexKey, 0);
					Preferences.put(SetActivity.this, Preferences.cityIndexKey, 0);
					Preferences.put(SetActivity.this, Preferences.titleColorKey, 0);
					Preferences.put(SetActivity.this, Preferences.fontColorKey, Color.BLACK);
					Preferences.put(SetActivity.this, Preferences.fontSizeKey, 16);
					fontSize = Preferences.fontSizePref;
					IbiduApplication.loadBackground(SetActivity.this, 1);
					refreshTheme();
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 }
			});
			dialog.create().show();
	    }

	    @Override
	    public final void onColorSelected(String settingId, int newColor) {
	        // settingId picks the setting the color belongs to; ids other than "title_color" and
	        // "font_color" are ignored, and a null id throws on equals.
	        if (settingId.equals("title_color")) {//主题颜色修改
	        	
	        	AppConfig.config.titleColor = newColor;//设置标题颜色
	        	Preferences.put(SetActivity.this, Preferences.titleColorKey,newColor);
	        	// The new title color is stored in AppConfig and Preferences and also passed to
	        	// loadBackground.
	        	IbiduApplication.loadBackground(this, newColor);
	        	refreshTheme();
	        	// titleColorDialog must hold the open picker here; if it is null this line throws
	        	// after the color has already been saved.
	        	this.titleColorDialog.dismiss();//选择完成，关闭对话框
	        	Log.i("search",  "theme---color------------" + newColor);
	        	
	        } else if(settingId.equals("font_color")){//字体颜色修改
	        	
	        	AppConfig.config.fontColor = newColor;//设置字体颜色
	        	Preferences.put(this, Preferences.fontColorKey,newColor);
	        	((SettingsAdapter)listView.getAdapter()).notifyDataSetChanged();
	        	Log.i("search",  "font---color----------：" + newColor);
	        	this.fontColorDialog.dismiss();//选择完成，关闭对话框
	        }
	    }

	    /**
	     * The dialog layout is inflated again on each call, so seekBar and progressText always
	     * point at the views of the newest dialog.
	     */
	    public final void showFontSizeDialog() {//显示修改字号的对话框
	        this.inflater = LayoutInflater.from(this);
	        this.layout = (LinearLayout)this.inflater.inflate(R.layout.fontsize, null);
	        this.seekBar =(SeekBar)this.layout.findViewById(R.id.seek);//获取活动条
	        this.progressText = (TextView)this.layout.findViewById(R.id.progressText);//获取字体大小的提示
	        
	        
	        // The listener is attached before setProgress so that setting the starting value also
	        // fills the size label, as long as it changes the bar's progress.
	        this.seekBar.setOnSeekBarChangeListener(SetActivity.this);//注册一个活动条滑动事件监听器
	        
	        fontSize = Preferences.fontSizePref;//获取字体大小值并赋值到新变量
	        
	        // Progress is the size minus 12: a stored 16sp sets progress 4, and onProgressChanged
	        // turns progress 4 back into 16 and shows "16sp".
	        seekBar.setProgress(fontSize - 12);//字体大小初始显示处理
	        AlertDialog.Builder  dialog =new AlertDialog.Builder (this);
	        
	        dialog.setTitle("字体大小");
	        dialog.setView(layout);
	        // Only OK saves the size; closing the dialog any other way leaves the dragged value in
	        // fontSize, unsaved, until the next open reseeds it from Preferences.
	        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppConfig.config.fontSize = fontSize;
					
					Preferences.put(SetActivity.this, Preferences.fontSizeKey, fontSize);
					((SettingsAdapter)listView.getAdapter()).notifyDataSetChanged();
					
				}
			});
	        dialog.show();
	    }

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// This is the reverse of the offset used when opening the dialog, so progress 0 is the
			// smallest size, 12sp.
			this.fontSize = progress + 12;
			progressText.setText(new StringBuilder(String.valueOf(fontSize)).append("sp").toString());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.mainsetview_list);
			
			IbiduApplication.loadBackground(this, 0);
			rootView = findViewById(R.id.root);
			rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
			
			this.fontSize = Preferences.fontSizePref;
			
			this.listView = (ListView) findViewById(R.id.listView);
			this.listView.setAdapter(new SettingsAdapter(this));
			this.listView.setOnItemClickListener(new SetItemClickListener(SetActivity.this));
			
		}

		 @Override
			protected void onRestart() {
				super.onRestart();
				// Reapplies the background and redraws the list on each return to this screen.
				refreshTheme();
			}
}
