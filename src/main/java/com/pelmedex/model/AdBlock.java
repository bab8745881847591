package com.pelmedex.model;

import android.graphics.Bitmap;

public final class AdBlock {
	private Bitmap image;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private boolean done = false;

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getBitmap() {
		return image;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getStartX() {
		return left;
	}

	public int getStartY() {
		return top;
	}

	public int getX() {
		return right;
	}

	public int getY() {
		return bottom;
	}

	public boolean isDone() {
		return done;
	}

	public void reset() {
		done = true;
	}
}
