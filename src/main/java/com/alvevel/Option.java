/*
 * Holds one answer option with its index, text and hint, which start as zero and empty strings
 * rather than null.
 */
package com.alvevel;

public class Option {
	Integer index = 0;
	String text = "";
	String hint = "";
	
	public Option() {

	}

	public String getText() {
		return text;
	}
	public Integer getIndex() {
		return index;
	}
	public String getHint() {
		return hint;
	}
	public void setText(String value) {
		text = value;
	}
	public void setIndex(Integer value) {
		index = value;
	}
	public void setHint(String value) {
		hint = value;
	}
}
