/*
 * Supplies the menu cells of a MenuView. Each position maps through menuView.items to an entry of
 * IbiduApplication.menuItems, whose title and bitmap fill a newly inflated menu_item layout. The
 * icon is scaled to the MenuView's item width and height on each call.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

final class MenuAdapter extends BaseAdapter {
	final MenuView menuView;
	private LayoutInflater inflater;

	public MenuAdapter(MenuView mv, Context context) {
		super();
		this.menuView = mv;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The count follows menuView.items, not the full menu list, so only the entries this view
		// lists are shown.
		return menuView.items.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a new cell and creates a new scaled
		// bitmap.
		LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.menu_item, null);
		TextView text = (TextView) menu.findViewById(R.id.item_text);
		ImageView image = (ImageView) menu.findViewById(R.id.item_image);
		// menuView.items holds indices into IbiduApplication.menuItems; for example, items = {2,
		// 0} shows the third menu entry first and then the first entry.
		int index = menuView.items[position];
		text.setText(IbiduApplication.menuItems[index].title);
		image.setImageBitmap(Bitmap.createScaledBitmap(
				IbiduApplication.menuItems[index].bitmap,	menuView.itemWidth, menuView.itemHeight, true));
		return menu;
	}
}
