/*
 * Displays a grid of menu entries. setItems stores an array of int ids and attaches a MenuAdapter,
 * and a tap on a cell passes the id at that position to the registered OnSelectListener.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pelmedex.ibidu.R;

public class MenuView extends GridView implements AdapterView.OnItemClickListener {

	private Context context;
	private OnSelectListener listener = null;
	int[] items;
	int itemWidth = 38;
	int itemHeight = 38;
	private Paint paint;

	public MenuView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		init(context);
	}

	public MenuView(Context context, AttributeSet attrset) {

		this(context, attrset, 0);
		this.context = context;
		paint = new Paint();
		init(context);
	}

	public MenuView(Context context, AttributeSet attrset, int defaultStyle) {
		super(context, attrset, defaultStyle);
		this.context = context;
		paint = new Paint();
		init(context);
	}

	private void init(Context context) {

		this.context = context;

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xe5808080);

		// Cells are square, sized by the menu_wx dimension.
		itemWidth = getResources().getDimensionPixelSize(R.dimen.menu_wx);
		itemHeight = itemWidth;

		this.setOnItemClickListener(this);
	}

	public final void setListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public final void setItems(int[] items) {
		// A null or empty array keeps the earlier items, but the adapter is rebuilt anyway.
		if (items != null && items.length > 0) {
			this.items = items;
		}
		this.setAdapter(new MenuAdapter(this, this.context));
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The position indexes items directly, so the adapter rows must follow the array order.
		int item = this.items[position];
		if (listener != null) {
			listener.onSelect(item);
		}
	}

}
