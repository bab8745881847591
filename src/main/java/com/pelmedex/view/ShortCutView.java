/*
 * Runs a toolbar of six icon buttons with a floating name hint. onLayout reads the first icon's
 * size once and gives each ImageView the bitmap of the IbiduApplication.menuItems entry named by
 * itemIcons, shrunk by scaleMatrix. All touches go to a GestureDetector. A press selects the
 * column under the finger, plays its scale animation and shows the hint above it, and a scroll
 * moves the selection. A tap-up passes the selected slot and its menu id to the ShortCutCallback
 * and closes the hint. selectedIndex is the state these handlers share, and -1 marks a press
 * outside the icon row.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.AppConfig;

import java.util.ArrayList;

/**
 * 快捷工具栏视图
 */
public class ShortCutView extends LinearLayout {
	/**
	 * Receives the tapped slot; while it is null, a tap only closes the hint.
	 */
	ShortCutCallback listener;

	/**
	 * View ids of the six icons; the column computed from touch x indexes this order, so the icons
	 * must sit left to right in it.
	 */
	private static final int[] shortcutIds = { R.id.imageshortcut1,
											   R.id.imageshortcut2,
											   R.id.imageshortcut3,
											   R.id.imageshortcut4,
											   R.id.imageshortcut5,
											   R.id.imageshortcut6 };

	/**
	 * Slot now selected: 0 until the first touch, -1 after a press outside the row.
	 */
	int selectedIndex;
	/**
	 * Width of one icon, taken from the first icon; touch x is divided by it, so it must be
	 * nonzero before any touch arrives.
	 */
	int itemWidth;
	private int itemHeight;
	private int itemTop;
	private int itemBottom;
	/**
	 * Stays 0 until onLayout finds the first icon, so the per-icon loops and range checks do
	 * nothing before then.
	 */
	int itemCount;
	
	private int[] itemBounds;
	/**
	 * Non-null once the one-time measurement in onLayout has run; the null check on it is what
	 * stops that measurement from repeating.
	 */
	private int[] itemIndexes;
	
	/**
	 * One scale animation per slot, loaded separately so each icon can animate on its own.
	 */
	Animation[] itemAnimations;
	private Animation shakeAnimation;
	
	/**
	 * For each slot, the index into IbiduApplication.menuItems that supplies its bitmap, hint
	 * title and callback id.
	 */
	int[] itemIcons;

	/**
	 * Icon views in slot order, added in onLayout and read by index in the touch handlers.
	 */
	ArrayList itemViews;
	private Handler handler;

	private Matrix scaleMatrix;

	private GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;

	private int hintHeight;
	private int hintTextSize;
	private TextView hintView;
	public  PopupWindow popupWindow;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ShortCutView(Context context) {
		// This constructor only calls super; the animations, popup, lists and gesture detector are
		// set up only by the two-argument constructor.
		super(context);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性列表
	 */
	public ShortCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemAnimations = new Animation[6];
		itemIcons = new int[] {23, 22, 10, 21, 9, 17};
		scaleMatrix = new Matrix();
		handler = new Handler();
		itemViews = new ArrayList();
		
		hintHeight = context.getResources().getDimensionPixelSize(R.dimen.toolbar_hint_height);
		hintTextSize = context.getResources().getDimensionPixelSize(R.dimen.toolbar_hint_textsize);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		
		// The loop runs one step past the array: slots 0-5 get their own scale_out_anim, and the
		// extra step loads the shake animation, set to reverse and repeat twice, so it plays three
		// times.
		for (int i = 0; i <= itemAnimations.length; i++) {
			if (i < itemAnimations.length) {
				itemAnimations[i] = AnimationUtils.loadAnimation(context, R.anim.scale_out_anim);
			} else {
				shakeAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.center_shake);
				shakeAnimation.setRepeatMode(Animation.REVERSE);
				shakeAnimation.setRepeatCount(2);
				break;
			}
		}

		// Every touch on the view is routed through this listener to the gesture detector.
		touchListener = new ShortCutTouchListener(this);
		setOnTouchListener(touchListener);

		/* Hint Shower */
		hintView = (TextView)LayoutInflater.from(context).inflate(R.layout.text_boxed, null);

		// Because the popup is neither focusable nor touchable, the toolbar keeps receiving input.
		popupWindow = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		
		/* Gesture Detector Configure */
		gestureDetector = new GestureDetector(new MoreGestureListener());
	}

	/**
	 * Places the hint over the selected icon; it does nothing unless this view has focus, which
	 * the constructor allows in touch mode.
	 */
	final void updateWindow() {
		ShortCutView.logDebug("updateWindow");
		if (!isFocused()) {
			return;
		}

		String title = IbiduApplication.menuItems[this.itemIcons[selectedIndex]].title;
		hintView.setText(title);
		
		final View itemView = (View)itemViews.get(selectedIndex);
		// Width is one text size per character plus 20, centred on the icon: a 4-character title
		// at size 20 is 100 wide, and an 80-wide icon at left 160 gives x 150.
		int width = title.length() * hintTextSize + 20;
		int x = itemView.getLeft() - ((width - itemView.getWidth()) >> 1);
		// y puts the hint hintHeight above the toolbar's top, measured from the screen height in
		// AppConfig and lowered by 10 pixels.
		int y = AppConfig.screenHeight - this.getHeight() - this.hintHeight + 10;
		// showAtLocation runs only while the popup is hidden; update then sets its position and
		// size on every call.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(
					itemView,
					Gravity.LEFT | Gravity.TOP,
					x,
					y);
		}
		popupWindow.update(x, y, width, hintHeight, true);
	}

	/**
	 * When the selection moves to another index, the previously selected icon is reset to the base
	 * scale matrix; index i itself is left unchanged here.
	 */
	private void highlightItem(int i) {
		ShortCutView.logDebug("setNewFocusItem");
		if ((i != selectedIndex) &&
			(selectedIndex >= 0) && (selectedIndex < itemViews.size())) {
			ImageView imageView = (ImageView)itemViews.get(selectedIndex);
			imageView.setImageMatrix(scaleMatrix);
		}
	}

	/**
	 * 根据触摸位置选中对应的按钮并播放动画
	 * @param event 触摸事件对象
	 */
	private void actionToAnim(MotionEvent event) {
		ShortCutView.logDebug("actionToAnim");
		// The column comes from touch x after the left padding: with padding 0 and 80-wide icons,
		// x 250 gives slot 3. Out-of-range columns and the slot already selected are ignored.
		int index = ((int)event.getX() - getPaddingLeft()) / itemWidth;
		ShortCutView.logDebug(new StringBuilder(String.valueOf(selectedIndex)).append(" index = ").append(index).toString());
		if (index >= 0 && index < itemCount && selectedIndex != index) {
			highlightItem(index);
			selectedIndex = index;
			updateWindow();
			applyChildAnim(index);
		}
	}

	private void applyChildAnim(int index) {
		ShortCutView.logDebug("applyChildAnim");
		if (index >= 0 && index < itemCount) {
			View child = (View)itemViews.get(index);
			// An icon that still has an animation attached is left alone rather than restarted.
			if (child.getAnimation() == null) {
				child.startAnimation(itemAnimations[index]);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Measuring happens once, on the first changed layout in which the first icon exists;
		// later layouts reuse these values.
		if (changed && itemIndexes == null) {
			View view = findViewById(shortcutIds[0]);
			if (view != null) {
				itemWidth = view.getWidth();
				itemHeight = view.getHeight();
				itemTop = view.getTop();
				itemBottom = view.getBottom();
				// Icons are scaled to 0.8 around their centre, which is (40, 40) for an 80 by 80
				// icon.
				scaleMatrix.setScale(0.8f, 0.8f, (float)(this.itemWidth / 2),
						(float)(this.itemHeight / 2));
				itemCount = shortcutIds.length;
				itemBounds = new int[shortcutIds.length];
				itemIndexes = new int[shortcutIds.length];
			}
		}

		// Runs on every layout pass, setting each icon's bitmap and matrix again and appending the
		// view to itemViews.
		for (int i = 0; i < itemCount; i++) {
			ImageView view = (ImageView)findViewById(shortcutIds[i]);
			view.setImageBitmap(IbiduApplication.menuItems[itemIcons[i]].bitmap);
			view.setImageMatrix(scaleMatrix);
			itemViews.add(view);
			itemIndexes[i] = i;
		}
	}

	static void logDebug(String msg) {
		Log.i("ShortCutView", ">>>>>" + msg);
	}
	
	/**
	 * 设置事件监听器
	 * @param listener 回调对象
	 */
	public final void setListener(final ShortCutCallback listener) {
		this.listener = listener;
	}

	/**
	 * 处理Touch事件，实现手势
	 * @param ev 触摸事件对象
	 * @return 事件处理结果
	 */
	public final boolean dispatchTouch(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);// 处理手势
		// 10 matches no slot, so this only resets the selected icon's matrix.
		this.highlightItem(10);
		return true;
	}

	private class ShortCutTouchListener implements View.OnTouchListener
	{
		ShortCutView myParent;
		
		ShortCutTouchListener(ShortCutView par){
			this.myParent = par;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true consumes every event, so the detector sees the whole gesture
			// including the final up.
			gestureDetector.onTouchEvent(event);
			return true;
		}
	}

	private class MoreGestureListener extends GestureDetector.SimpleOnGestureListener {
		MoreGestureListener() {
			super();
		}

		@Override
		public boolean onDown(MotionEvent evt) {
			ShortCutView.logDebug("MoreGestureListener/onDown");
			final int x = (int)evt.getX();
			final int y = (int)evt.getY();
			// Accepts y in [itemTop, itemBottom) and x in [0, itemCount*itemWidth), which is the
			// row of icons, columns 0..5. With 80px items that is x 0..479. Anything outside sets
			// selectedIndex to -1 and returns before the hint is updated.
			if ((y < itemTop) || (y >= itemBottom) || (x < 0) || (x >= (itemCount * itemWidth))) {
				selectedIndex = -1;
				return false;
			} else {
				// x is already below itemCount*itemWidth here, so the column falls in 0 to 5; x
				// 250 with 80-wide icons picks slot 3.
				int column = x / ShortCutView.this.itemWidth;// 十字定位法
				if (column < 0) {
					selectedIndex = 0;
				} else if (column >= itemIndexes.length) {
					selectedIndex = itemIndexes.length - 1;
				} else {
					selectedIndex = column;
				}

				// A press restarts the icon's animation every time, unlike applyChildAnim, which
				// skips an icon that is already animating.
				ImageView item = (ImageView)itemViews.get(selectedIndex);
				if (item != null) {
					item.startAnimation(itemAnimations[selectedIndex]);
				}
			}

			ShortCutView.this.updateWindow();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent evt) {//手指离开屏幕
			ShortCutView.logDebug("MoreGestureListener/onFling");
			
			// The callback gets the slot and its menu id from itemIcons. The hint popup closes on
			// every tap-up.
			int index = selectedIndex;
			logDebug("touched item : " + index);
			// A press outside the row left selectedIndex at -1, so its tap-up reports nothing to
			// the listener.
			if (listener != null && index >= 0) {
				listener.onIndexSelected(index, itemIcons[index]);
			}
			popupWindow.dismiss();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed single taps and double taps are consumed with no action; the selection is
			// reported in onSingleTapUp.
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			ShortCutView.logDebug("MoreGestureListener/onScroll");
			// e2 is the current finger position, so dragging along the row moves the selection and
			// the hint to each icon the finger passes.
			actionToAnim(e2);
			return true;
		}
	}
}
