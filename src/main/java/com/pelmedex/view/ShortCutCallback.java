package com.pelmedex.view;

public interface ShortCutCallback {
	void onIndexSelected(int section, int i);
}
