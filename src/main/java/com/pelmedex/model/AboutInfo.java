/*
 * Holds two strings, an about text and a help text, each stored and read back through its own
 * setter and getter.
 */
package com.pelmedex.model;

public final class AboutInfo {
	private String about;
	private String help;

	public void setAbout(String about) {
		this.about = about;
	}

	public String getAboutText() {
		return about;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getHelpText() {
		return help;
	}
}
