/*
 * Single-method callback for signalling that some piece of work has finished.
 */
package com.pelmedex.view;

/**
 *接口
 */
public interface OnFinishedListener {
    void onFinished();
}
