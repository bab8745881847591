/*
 * Wraps the int code that NavManager.navigate switches on to choose a screen.
 */
package com.pelmedex.nav;

public final class NavTarget {

	public NavTarget(int code) {
		this.code = code;
	}

	private int code;

	public int getCode() {
		return code;
	}

	public NavTarget() {

	}

}
