/*
 * Draws an animated ad on a SurfaceView from a background thread, using the AdData that NavManager
 * holds. Each pass of run() sleeps about 60 ms and locks the canvas. It paints a background chosen
 * by the background type, then the items for display type 4 (one still image), 5 (items slide in
 * one after another along precomputed paths) or 6 (items shown one at a time). It then advances
 * counters that drawing and timing share. Surface callbacks start and stop the loop; once the
 * timing code sets finished, the next drawn pass stops the loop and sends message 0 to the
 * handler.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelmedex.model.AdData;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;

public class AdvertiseView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * 每帧x方向的位移
	 */
	private int[] stepX;
	/**
	 * 每帧y方向的位移
	 */
	private int[] stepY;
	/**
	 * For each item, the x coordinate at each of the frameCount steps; computeSteps fills it and
	 * drawFrames reads it at frameStep.
	 */
	private int[][] xPositions;
	private int[][] yPositions;
	/**
	 * What is left over when the travel distance is divided by frameCount - 1; it is added only at
	 * the last step, so the final position lands exactly on the end point.
	 */
	private int[] remainderX;
	private int[] remainderY;
	private int[] offsetX;
	private int[] offsetY;
	/**
	 * 帧计数
	 */
	private int frameCount;
	/**
	 * 帧步幅
	 */
	private int frameStep;

	/**
	 * 用于循环
	 */
	private boolean running = false;

	/**
	 * ad item计数
	 */
	private int itemCount;

	/**
	 * 当前显示的分镜索引
	 */
	private int currentFrame;

	/**
	 * Also the lock each pass of run() holds while it draws and advances counters.
	 */
	SurfaceHolder holder = null;

	private Paint paint;

	/**
	 * Set by the timing code in run(); the next pass that gets a canvas clears running and posts
	 * the end message.
	 */
	private boolean finished;

	private AdvertiseViewHandler handler;

	private AdData adData;
	
	int adType;

	/**
	 * 当前运动的分镜索引
	 */
	int frameIndex;

	/**
	 * Shared by types 5 and 6: it paces steps, counts the hold after the last item (10 passes for
	 * type 5, 30 for type 6), and counts the 20-pass wait between items for type 6.
	 */
	private int tickCounter;

	private int stopCounter;

	AdvertiseCallback listener;

	/**
	 * 动画初始化
	 * 
	 * @param context
	 */
	public AdvertiseView(final Context context) {

		super(context);

		// With no ad data an empty AdData is used, so later calls need no null checks; adType then
		// stays 0.
		adData = NavManager.getInstance().getAdData();

		if (adData != null) {
			adType = adData.getAdType();
		} else {
			adData = new AdData();
		}

		this.currentFrame = -1;
		this.finished = false;
		this.handler = null;

		if (this.paint == null) {
			this.paint = new Paint();
		}

		holder = getHolder();
		// Registering the callback is what lets surfaceCreated start the drawing thread.
		holder.addCallback(this);
		running = true;

		handler = new AdvertiseViewHandler(this);

		// 分镜效果初始化
		if (adData.getDisplayType() == 5) {
			// initArrays must run first because computeSteps writes into the arrays it sizes.
			this.initArrays();
			this.computeSteps();
		}

		if (adData.getDisplayType() == 6) {
			itemCount = adData.getItemCount();

		}
	}

	public AdvertiseView(Context context, AttributeSet attr) {
		super(context, attr);
		this.currentFrame = -1;
		this.finished = false;
		this.handler = null;

		// Unlike the other constructors, missing ad data here means no callback, paint or handler
		// are set up, so no drawing thread starts.
		adData = NavManager.getInstance().getAdData();

		if (adData != null) {
			adType = adData.getAdType();
			if (this.paint == null) {
				this.paint = new Paint();
			}

			holder = getHolder();
			holder.addCallback(this);
			running = true;
			// 分镜效果初始化
			if (adData.getDisplayType() == 5) {
				this.initArrays();
				this.computeSteps();
			}

			if (adData.getDisplayType() == 6) {
				itemCount = adData.getItemCount();

			}

			handler = new AdvertiseViewHandler(this);
		}

	}

	public AdvertiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		adData = NavManager.getInstance().getAdData();

		if (adData != null) {
			adType = adData.getAdType();
		} else {
			adData = new AdData();
		}

		this.currentFrame = -1;
		this.finished = false;
		this.handler = null;

		if (this.paint == null) {
			this.paint = new Paint();
		}

		holder = getHolder();
		holder.addCallback(this);
		running = true;
		// 分镜效果初始化
		if (adData.getDisplayType() == 5) {
			this.initArrays();
			this.computeSteps();
		}

		if (adData.getDisplayType() == 6) {
			itemCount = adData.getItemCount();

		}

		handler = new AdvertiseViewHandler(this);
	}

	/**
	 * Each item slides in over 15 steps. computeSteps indexes these one-dimensional arrays by
	 * item, so they hold one entry per item.
	 */
	private void initArrays() {

		frameCount = 15;
		itemCount = adData.getItemCount();

		this.xPositions = new int[itemCount][frameCount];
		this.yPositions = new int[itemCount][frameCount];

		stepX = new int[itemCount];
		stepY = new int[itemCount];
		offsetX = new int[itemCount];
		offsetY = new int[itemCount];
		remainderX = new int[itemCount];
		remainderY = new int[itemCount];
	}

	/**
	 * Draws the background and every item that is already done at its final spot. Then it draws
	 * the moving item at its current step and calls markDone() on it once the drawn position equals
	 * its target.
	 */
	private void drawFrames(Canvas canvas) {

		// The background bitmap is drawn again here, over whatever run() painted for the
		// background type.
		if (adData.getBackgroundBitmap() != null) {
			canvas.drawBitmap(adData.getBackgroundBitmap(), adData.getLeft(),
					adData.getTop(), this.paint);

		}

		for (int i = 0; i < itemCount; i++) {
			if (adData.getItems()[i].isDone()) {
				canvas.drawBitmap(adData.getItems()[i].getBitmap(), adData
						.getItems()[i].getEndX(), adData.getItems()[i].getEndY(),
						this.paint);

			}
		}

		// 运动中的分镜
		if (frameIndex < this.itemCount) {

			if (!adData.getItems()[frameIndex].isDone()) {
				canvas.drawBitmap(adData.getItems()[frameIndex].getBitmap(),
						this.xPositions[frameIndex][frameStep],
						this.yPositions[frameIndex][frameStep], this.paint);
				// The last step carries the remainder, so this match happens at step frameCount -
				// 1; from then on the loop above draws the item.
				if (adData.getItems()[frameIndex].getEndX() == this.xPositions[frameIndex][frameStep]
						&& adData.getItems()[frameIndex].getEndY() == this.yPositions[frameIndex][frameStep]) {
					adData.getItems()[frameIndex].markDone();
				}

			}

		}

	}

	/**
	 * Splits each item's travel into frameCount - 1 integer steps. Example: x from 0 to 100 gives
	 * step 7 and remainder 2, so positions run 0, 7, ..., 91, then 98 + 2 = 100. Java division
	 * truncates toward zero and % keeps the dividend's sign, so 100 to 0 gives -7 and -2 and also
	 * ends at 0.
	 */
	private void computeSteps() {
		for (int i = 0; i < itemCount; i++) {
			stepX[i] = (adData.getItems()[i].getEndX() - adData.getItems()[i]
					.getStartX())
					/ (frameCount - 1);
			stepY[i] = (adData.getItems()[i].getEndY() - adData.getItems()[i]
					.getStartY())
					/ (frameCount - 1);
			remainderX[i] = (adData.getItems()[i].getEndX() - adData.getItems()[i]
					.getStartX())
					% (frameCount - 1);
			remainderY[i] = (adData.getItems()[i].getEndY() - adData.getItems()[i]
					.getStartY())
					% (frameCount - 1);
		}

		for (int i = 0; i < itemCount; i++) {
			for (int j = 0; j < frameCount; j++) {

				offsetX[i] = (stepX[i] * j);
				offsetY[i] = (stepY[i] * j);

				xPositions[i][j] = (adData.getItems()[i].getStartX() + offsetX[i]);
				yPositions[i][j] = (adData.getItems()[i].getStartY() + offsetY[i]);

				if (j == frameCount - 1) {
					xPositions[i][j] += remainderX[i];
					yPositions[i][j] += remainderY[i];
				}

			}

		}
	}

	public final void setListener(final AdvertiseCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {

		while (running) {

			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			synchronized (holder) {

				// lockCanvas can return null when the surface is not ready; drawing is then
				// skipped, but the timing switch below still runs, so counters keep advancing.
				Canvas canvas = holder.lockCanvas();
				if (holder != null && canvas != null) {

					// 背景绘制
					switch (adData.getBackgroundType()) {
					case 6:
						// 颜色背景
						paint.setARGB(255, adData.getRed(), adData.getGreen(),
								adData.getBlue());

						canvas.drawRect(new Rect(adData.getLeft(), adData
								.getTop(), adData.getRight(), adData
								.getBottom()), paint);

						break;

					case 7:
						// 壁纸背景

						if (adData != null && adData.getBackgroundBitmap() != null) {
							canvas.drawBitmap(adData.getBackgroundBitmap(),
									adData.getLeft(), adData.getTop(), paint);

						}
						break;

					default:
						// 空

						paint.setColor(Color.WHITE);
						canvas.drawRect(new Rect(0, 0, AppConfig.screenWidth,
								AppConfig.screenHeight), paint);
						break;
					}

					// 绘制动画
					switch (adData.getDisplayType()) {
					case 4:

						if (adData.getBackgroundBitmap() != null) {
							canvas.drawBitmap(adData.getBackgroundBitmap(),
									adData.getLeft(), adData.getTop(), paint);
						}

						if (adData.getItems() != null
								&& adData.getItems()[0] != null
								&& adData.getItems()[0].getBitmap() != null) {
							canvas.drawBitmap(adData.getItems()[0].getBitmap(),
									adData.getItems()[0].getStartX(),
									adData.getItems()[0].getStartY(), paint);

						}

						break;

					case 5:

						// 分镜效果绘制
						drawFrames(canvas);
						break;

					case 6:
						// 分镜效果绘制

						if (adData.getBackgroundBitmap() != null) {
							canvas.drawBitmap(adData.getBackgroundBitmap(),
									adData.getLeft(), adData.getTop(), paint);

						}

						// Only the current item is drawn over the background, so each item
						// replaces the one before it.
						if (currentFrame != -1) {
							canvas.drawBitmap(
									adData.getItems()[currentFrame].getBitmap(),
									adData.getItems()[currentFrame].getStartX(),
									adData.getItems()[currentFrame].getStartY(),
									paint);
							adData.getItems()[currentFrame].markDone();
						}

						break;

					default:
						break;

					}

					// Stopping after the frame is drawn means this last frame is still posted
					// below.
					if (finished) {
						running = false;
						Message message = handler.obtainMessage(0);
						handler.sendMessage(message);
					}

					holder.unlockCanvasAndPost(canvas);

				}

				switch (adData.getDisplayType()) {

				case 4:

					// A still image is done after one pass, so the next drawn pass ends the loop.
					finished = true;

					break;

				case 5:

					if (frameStep < frameCount) {

						tickCounter++;

						// The counter resets at 1, so the step advances on every pass.
						if (tickCounter == 1) {
							frameStep++;
							tickCounter = 0;
						}

					}

					if (frameStep == frameCount) {

						// The next item starts from step 0. After the last item, frameStep stays
						// at frameCount, where drawFrames draws it only as done. The hold then
						// counts up from the 0 left at the last step, so finished is set 10 passes
						// later.
						if (frameIndex + 1 < itemCount) {
							frameStep = 0;
							frameIndex++;
						} else {
							if (frameIndex + 1 == itemCount) {
								tickCounter++;

								if (tickCounter == 10) {
									finished = true;
								}
							}

						}

					}

					break;

				case 6:

					// Example with 3 items: currentFrame goes -1, 0, 1, 2, changing every 20
					// passes, and at 2 it holds for 30 passes before finishing. With 0 items it
					// stays -1, nothing is drawn, and it finishes after 30 passes.
					if (currentFrame + 1 >= adData.getItemCount()) {
						currentFrame = adData.getItemCount() - 1;
						tickCounter++;

						if (tickCounter == 30) {
							finished = true;
						}

						break;
					} else {
						finished = false;

						tickCounter++;

						if (tickCounter == 20) {
							currentFrame++;
							tickCounter = 0;
						}

					}


					break;

				default:

					break;

				}

				if (finished) {
					if (stopCounter + 1 <= 7) {
						stopCounter++;
					}
				}

			}// end of sync
		}

	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// A new thread starts each time the surface is created; animation fields are not reset, so
		// it resumes from the current step.
		running = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		running = false;
	}

}
