/*
 * Rectangle piece of an ad image: a bitmap, start and end corner coordinates, and a one-way done
 * flag.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class AdBlock {
	private Bitmap image;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	/**
	 * Starts false; markDone sets it true and nothing in this class resets it, so a block goes
	 * from not done to done once.
	 */
	private boolean done = false;

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getBitmap() {
		return image;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}

	public boolean isDone() {
		return done;
	}

	public void markDone() {
		done = true;
	}
}
