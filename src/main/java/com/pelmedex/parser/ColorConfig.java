/*
 * Carries four integer display settings as plain public fields, without behavior.
 */
package com.pelmedex.parser;

public class ColorConfig {
	public int titleColor;
	public int fontColor;
	public int fontSize;
	public int themeColor;
}
