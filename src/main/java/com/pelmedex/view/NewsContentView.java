/*
 * Shows one news article full screen. onCreate reads the title, id, type and ad ids from the
 * launching intent, then starts asynchronous HttpFetcher requests. Every reply comes back to
 * onResult and is told apart by an integer request id. Article text is fetched page by page, each
 * reply requesting the next page until the current item's page count is reached, while ad replies
 * fill a ViewFlipper and type-4 news also loads a page image. Menu picks arrive in onSelect and
 * open other activities or start requests behind a shared progress dialog whose dismissal cancels
 * the stored request, and a TextToSpeech engine reads the text aloud.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.AdItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

import java.util.Locale;

@SuppressWarnings("unchecked")
public class NewsContentView extends Activity implements DialogInterface.OnDismissListener,TextToSpeech.OnInitListener,View.OnClickListener, ResultCallback,OnSelectListener{

	private String title = "";
	String body="";
	private TextView titleView = null;
	TextView contentView = null;
	private View rootView = null;
	private String newsId = "";
	private boolean commentsDisabled = false;
	private MenuView menuView;
	/**
	 * Menu ids handed to MenuView in onCreate; the id of a tapped item comes back as the argument
	 * of onSelect.
	 */
	private int[] menuItems = {12,14,13,11,17};
	private ImageButton audioButton;
	/**
	 * Neither page field is reassigned in this class, so the page-image and big-picture requests
	 * always ask for page 1.
	 */
	private int pageCount = 1;
	private int pageNumber = 1;
	private ImageView imageView;
	/**
	 * Filled only by its allocation in onCreate, so every slot stays null.
	 */
	private Bitmap[] bitmaps;
	private Handler handler = null;
	private ViewFlipper adFlipper = null;
	//返回的广告IDS 
	private String[] adIds;
	private TextToSpeech tts;
	/**
	 * The handler is built around this activity, and onResult posts each loaded page number to it.
	 */
	public NewsContentView(){
		super();
		handler = new NewsContentHandler(this);
	}

	/**
	 * Static handoff: onResult assigns it for request 37 before starting NewsImageActivity, which
	 * reads it in its own onCreate.
	 */
	public static Bitmap sharedImage;
	/**
	 * Request cancelled by onDismiss; only the collect and big-picture requests are stored here,
	 * so other requests keep running when the dialog closes.
	 */
	HttpFetcher pendingRequest;
	/**
	 * Shared by the collect, comment and big-picture flows; each flow replaces the reference with
	 * its own new dialog.
	 */
	Dialog progressDialog;
	private static final void logDebug(String msg){
		Log.i("NewsContentView",">>>>>"+ msg);
	}
	private  int type;
	@Override
	public final void onSelect(int menuId) {
		switch(menuId){
		  case 11:
  		    //收藏
		 	progressDialog = DialogUtils.createProgressDialog(this,IbiduApplication.waitDialogTitle,IbiduApplication.waitDialogMessage,this);
  		    progressDialog.show();
           HttpFetcher collectAdd = new HttpFetcher();
           collectAdd.addParam("muid", ApiConfig.muid);
           collectAdd.addParam("mid", ApiConfig.channelId);
           collectAdd.addParam("im", "0");
           collectAdd.addParam("nid", newsId);
           pendingRequest = collectAdd;
           // The reply arrives in onResult as id 9, which dismisses the dialog and toasts success
           // or failure.
           collectAdd.start(ApiConfig.collectAddUrl, this, 9);
		   break;
		  case 17://系统设置
				Intent settingsIntent = new Intent();
				settingsIntent.setClass(NewsContentView.this, SetActivity.class);
				startActivity(settingsIntent);
		   break;
		  case 13://对新闻进行评论 
              // Set from the "hw" launch extra; when true no request is sent and only a toast
              // appears.
              if(commentsDisabled){
            	  Toast.makeText(this, "此新闻不允许被评论", Toast.LENGTH_SHORT).show();
              }else{
            	    progressDialog = DialogUtils.createProgressDialog(this,IbiduApplication.waitDialogTitle,IbiduApplication.waitDialogMessage,this);
        		    progressDialog.show();
					HttpFetcher votesFetcher = new HttpFetcher();
					votesFetcher.addParam("muid", ApiConfig.muid);
					votesFetcher.addParam("nid",newsId);
					// The id 29 reply parses votes and then opens the comment list for this news
					// id.
					votesFetcher.start(ApiConfig.newsRelevantReadUrl, this, 29);
              }
			break;
		case 14://相关文章列表
			Intent messageIntent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("nid", newsId);
			messageIntent.putExtras(bundle);
			messageIntent.setClass(NewsContentView.this, AboutNewsActivity.class);
			startActivity(messageIntent);
			// This activity ends here, so going back from the related list does not return to this
			// article.
			finish();
		break;
		case 15:
			// Sharing is skipped when the launching bundle carried no title.
			if(title != null){
				DialogUtils.share(this.title,this);
			}
		break;
		}
	}

	@Override
	public final void onResult(byte[] result, int id, Object tag) {
		// Null or empty replies are ignored, so none of the branches below runs for them.
		if (result != null && result.length > 0) {
			switch (id) {
				case 72:
				try {
					// Parse errors are only printed; the ad lookup below still runs and simply
					// finds nothing if parsing stored no entry.
					DataParser.getInstance().parseAdImage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // The request was tagged with its ad id, so the parsed ad is read back from
				 // NavManager's ad map under that id.
				 Object adEntry = NavManager.getInstance().getAds().get(tag.toString());
				 if(adEntry != null && adFlipper != null) {
					AdItem  adItem = (AdItem) adEntry;
					// Type 0 becomes a text view; any other type becomes an image stretched to
					// fill the flipper. The AdItem is kept as the view's tag.
					if(adItem.getType()!=0){
						ImageView view = new ImageView(this);
						view.setImageBitmap(adItem.getImage());
						view.setTag(adItem);
						view.setScaleType(ImageView.ScaleType.FIT_XY);
						adFlipper.addView(view);	
					}else{
						TextView view = new TextView(this);
						view.setTag(adItem);
						view.setText(adItem.getText());
						adFlipper.addView(view);
					}
					// The flipper was hidden in onCreate, so the first ad that parses makes it
					// visible.
					adFlipper.setVisibility(View.VISIBLE);
				}
   				break;
				
				case 29:
					try {
						DataParser.getInstance().parseVotes(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
		            // The comment list opens even if vote parsing threw.
		            Intent commentIntent = new Intent();
		            Bundle bundle=new Bundle();
		            bundle.putString("nid", newsId);
		            commentIntent.putExtras(bundle);
		            commentIntent.setClass(NewsContentView.this, NewsCommentListActivity.class);
		            startActivity(commentIntent);
		            finish();
		            if(progressDialog != null)
		            progressDialog.dismiss();
				break;
					
			case 9:
               // The success text is replaced only when parsing throws.
               String collectText = "收藏新闻成功";
               try {
           		DataParser.getInstance().parseNewsAndUser(result);
		      } catch (Exception e) {
			              e.printStackTrace();
			              collectText = "收藏新闻失败";
		      }
              if(progressDialog != null)
			progressDialog.dismiss();
			Toast.makeText(this,collectText,  Toast.LENGTH_SHORT).show();
			break;
			case 10:
				Bitmap pageImage = null;
				try {
					pageImage = DataParser.getInstance().decodeBitmap(result);
				} catch (Exception e) {
					e.printStackTrace();
				}   
	    		// If decoding fails the image view stays hidden, as onCreate left it.
	    		if(pageImage != null) {
					this.imageView.setImageBitmap(pageImage);
					this.imageView.setVisibility(View.VISIBLE);
				}
			break;
			case 37:
			try {
				// Assigned before startActivity so NewsImageActivity finds the bitmap when it
				// creates its view.
				NewsContentView.sharedImage = DataParser.getInstance().decodeBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 	if(NewsContentView.sharedImage != null) {
				Intent newsIntent = new Intent();
				newsIntent.setClass(NewsContentView.this, NewsImageActivity.class);
				startActivity(newsIntent);
		   	}
			if(progressDialog != null)
			progressDialog.dismiss();
			break;
			case 4:
				try {
					DataParser.getInstance().parseNewsDetail(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The tag is the page number as a string set by the requester, "1" for the request
				// from onCreate.
				int page = Integer.parseInt((String)tag);
				handler.sendEmptyMessage(page);
				// Example: with a page count of 3, the reply for page 1 requests page 2, page 2
				// requests page 3, and page 3 requests nothing more.
				if(page < NavManager.getInstance().getCurrent().getPageCount()){
					HttpFetcher newsFlowFetcher = new HttpFetcher();
					 newsFlowFetcher.addParam("muid", ApiConfig.muid);
					 newsFlowFetcher.addParam("nid", newsId);
					 newsFlowFetcher.addParam("b", String.valueOf(page+1));
					 if(commentsDisabled){
							newsFlowFetcher.addParam("hw","1");
					}
					 newsFlowFetcher.tag = String.valueOf(page+1);
					 newsFlowFetcher.start(ApiConfig.newsReadUrl, this, 4);
				}
				// Runs after every page reply, whether or not another page was requested.
				NavManager.getInstance().setEnabled(false);
			break;
					
			case 73:
				try {
					DataParser.getInstance().parseAds(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The ad activity opens even when parsing the ads threw.
				Intent adIntent = new Intent();
				adIntent.setClass(NewsContentView.this, AdvertiseViewAcitvity.class);
				startActivity(adIntent);
			break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		/*** 文字转语音 ***/
		switch (requestCode) {
			// Request code 0 is handled as a TTS voice-data check; a pass creates a new engine,
			// replacing the one built in onCreate.
			case 0:
				switch (resultCode) {
					case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
						tts = new TextToSpeech(this, this);
						Log.v("NewsContentView", "TTS Engine is installed!");
						break;
					case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
						Log.v("NewsContentView", "Need language stuff:" + resultCode);
						// Bad or missing voice data opens the system installer; no engine is
						// created on this path.
						Intent dataIntent = new Intent();
						dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(dataIntent);
						break;
					case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
					default:
						Log.v("NewsContentView","Got a failure. TTS apparently not available");
						break;
				}
				break;
			default:
				break;
		}
	}

	public void onClick(View v) {
		// Only the audio button and the image view register this listener, so the else branch
		// handles image taps.
		if(v.equals(audioButton)){
			if(tts != null){
				// QUEUE_ADD appends, so tapping again queues the text once more instead of
				// restarting it.
				tts.speak(title+","+body, TextToSpeech.QUEUE_ADD, null);
			}else{
				Toast.makeText(NewsContentView.this,"当前没有TTS", Toast.LENGTH_SHORT).show();
			}
		}else{
			//大图
			if (!newsId.equals("")) {
				progressDialog =DialogUtils.createProgressDialog(this,IbiduApplication.waitDialogTitle,IbiduApplication.waitDialogMessage,this);
				progressDialog.show();
				HttpFetcher picReadFetcher = new HttpFetcher();
				picReadFetcher.addParam("pt", "2");
				picReadFetcher.addParam("muid", ApiConfig.muid);
				picReadFetcher.addParam("pn", String.valueOf(pageNumber));
				picReadFetcher.addParam("nid", newsId);
				// Screen size is sent so the server can size the large picture; the reply returns
				// as id 37.
				picReadFetcher.addParam("w", String.valueOf(AppConfig.screenWidth));
				picReadFetcher.addParam("h", String.valueOf(AppConfig.screenHeight));
				if(commentsDisabled){
					picReadFetcher.addParam("hw","1");
				}
				pendingRequest = picReadFetcher;
				picReadFetcher.start(ApiConfig.newsPicReadUrl, this, 37);
			}
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.read_news_content_layout);
		IbiduApplication.loadBackground(this, 0);
		this.rootView= this.findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		menuView = (MenuView)this.findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuItems);
		this.findViewById(R.id.news_content_scrollview);
		titleView = (TextView)this.findViewById(R.id.news_title);
		contentView = (TextView)this.findViewById(R.id.textview);
		titleView.setTextSize(Preferences.textSize);
		titleView.setTextColor(Preferences.textColor);
		contentView.setTextSize(Preferences.textSize);
		contentView.setTextColor(Preferences.textColor);
		//标题和id
		Intent intent = this.getIntent();
		if(intent != null){
			// Whenever an intent exists, this bundle must be present and "type" must hold a
			// numeric string, since both are used directly and Integer.parseInt throws otherwise.
			Bundle bundle=intent.getBundleExtra("android.intent.extra.newsTitle");
			title = bundle.getString("title");
			newsId = bundle.getString("nid");
			commentsDisabled = bundle.getBoolean("hw");
			type = Integer.parseInt(bundle.getString("type"));
			adIds = bundle.getStringArray("adids");
			NavManager.getInstance().setCurrentTitle(title);
			NavManager.getInstance().setCurrentType(type);
		}
		titleView.setText(title);
		logDebug("type==================="+type);
		imageView = (ImageView)this.findViewById(R.id.news_image);
        imageView.setOnClickListener(this);
        if(type == 4){
        	imageView.setVisibility(View.GONE);
    		// A new array of pageCount (1) nulls, so bitmaps[0] is null and the page 1 image is
    		// always requested, replying as id 10.
    		bitmaps = new Bitmap[pageCount];
    		int page = pageNumber;
    		if(bitmaps != null){
    		  if(bitmaps.length > 0){
			       Bitmap bitmap = bitmaps[page - 1];
				   if(bitmap != null){
					  this.imageView.setImageBitmap(bitmap);
				   }else{
					  HttpFetcher picReadFetcher = new HttpFetcher();
					  picReadFetcher.addParam("pt", "1");
					  picReadFetcher.addParam("muid", ApiConfig.muid);
					  picReadFetcher.addParam("pn", String.valueOf(page));
					  picReadFetcher.addParam("nid", newsId);
					  if(commentsDisabled){
					   	  picReadFetcher.addParam("hw","1");
					  }
					  picReadFetcher.tag = String.valueOf(page);
					  picReadFetcher.start(ApiConfig.newsPicReadUrl, this, 10);
				   }
			}
		}
        }else{
        	imageView.setVisibility(View.GONE);
        }
        // The first text page is requested with tag "1"; onResult's id 4 branch continues the
        // chain.
        HttpFetcher newsFlowFetcher = new HttpFetcher();
		     newsFlowFetcher.addParam("muid", ApiConfig.muid);
		     newsFlowFetcher.addParam("nid", newsId);
		     newsFlowFetcher.addParam("b", "1");
		     if(commentsDisabled){
		     	newsFlowFetcher.addParam("hw","1");
			 }
		    newsFlowFetcher.tag = "1";
			newsFlowFetcher.start(ApiConfig.newsReadUrl, this, 4);

		adFlipper = (ViewFlipper)this.findViewById(R.id.vf_flipper);
		adFlipper.setOnClickListener(new NewsContentClickListener(this));
		adFlipper.setVisibility(View.GONE);
		//广告
		if(adIds != null && adIds.length > 0){
			for(int i = 0; i < adIds.length; i++){
				// Entries equal to "-1" are skipped but still count in the length check below.
				if(!adIds[i].equals("-1")){
					HttpFetcher adImageFetch = new HttpFetcher();
					adImageFetch.addParam("muid", ApiConfig.muid);
					adImageFetch.addParam("adid", adIds[i]);
					adImageFetch.addParam("pt", String.valueOf(1));
					adImageFetch.addParam("ct", "400");
					// The ad id is the tag so the id 72 reply can look its parsed ad up in
					// NavManager's ad map.
					adImageFetch.tag = adIds[i];
					adImageFetch.start(ApiConfig.adClickUrl, this, 72);
				}
			}	
			// Flipping starts only with two or more ids, switching views every 4000 ms with
			// left-push animations.
			if(adIds.length > 1){
				adFlipper.startFlipping();
				adFlipper.setFlipInterval(4000);
				adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				adFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			}
		}
		audioButton = (ImageButton)this.findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		// Example: SDK_INT 7 becomes 7.0, which is ≤ 7, so the button is hidden; 8 keeps it shown.
		Float ver = Float.valueOf(Build.VERSION.SDK_INT);
		if(ver<=7){
			audioButton.setVisibility(View.GONE);
		}
		//新建对象初始化
        tts = new TextToSpeech(this,this);	
        
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// shutdown releases the engine created in onCreate or onActivityResult.
		if(tts != null)
			tts.shutdown();
	}

	public void onDismiss(DialogInterface dialog) {
		if(pendingRequest != null)
			pendingRequest.cancel();
	}

	public void onInit(int status) {
		if(status==TextToSpeech.SUCCESS){  
			  // The news is read in Chinese. A missing language is only logged.
			  int result=tts.setLanguage(Locale.CHINESE);  
			  if(result==TextToSpeech.LANG_MISSING_DATA  
			  || result==TextToSpeech.LANG_NOT_SUPPORTED){  
			   Log.v("NewsContentView","Language is not available");  
			  }  
			 }  
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		// The menu key is swallowed. Other keys, such as volume, go to the default handling.
		case KeyEvent.KEYCODE_MENU:	
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	protected void onPause() {
		super.onPause();
		// Stops any speech in progress when the activity leaves the foreground; the engine itself
		// is kept.
		if(tts != null)
			tts.stop();
	}

	protected void onRestart() {
		logDebug("onRestart");
		super.onRestart();
		// Background and text preferences are reapplied so values changed while this activity was
		// stopped take effect.
		IbiduApplication.loadBackground(this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		titleView.setTextSize(Preferences.textSize);
		titleView.setTextColor(Preferences.textColor);
		contentView.setTextSize(Preferences.textSize);
		contentView.setTextColor(Preferences.textColor);
		// A dialog left over from before the activity stopped is closed.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
}
