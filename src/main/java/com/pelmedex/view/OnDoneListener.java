/*
 * Callback with no arguments, fired once something finishes.
 */
package com.pelmedex.view;

/**
 * 完成提示接口
 */
public interface OnDoneListener {

	public void onDone();

}
