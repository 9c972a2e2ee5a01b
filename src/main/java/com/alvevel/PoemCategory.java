/*
 * Holds a category value with its display label and index. The strings start empty, and index has
 * no getter.
 */
package com.alvevel;

public class PoemCategory {
	int index;
	String category="";
	String label="";
	public PoemCategory() {
		
	}

	public String getLabel() {
		return label;
	}
	public String getCategory()
	{
		return category;
	}
	public void setLabel(String value) {
		label = value;
	}
	public void setIndex(int value)  {
		index = value;
	}
	public void setCategory(String value) {
		category = value;
	}
}
