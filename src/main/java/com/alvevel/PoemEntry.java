/*
 * Pairs a heading, a label and an order with an optional PoemItem. item starts null, so callers of
 * getItem must handle a missing item.
 */
package com.alvevel;

public class PoemEntry {
	int order=0;
	String heading="";
	String label="";
	int count=0;
	PoemItem item;

	public PoemEntry() {
		item=null;
	}
	public String getLabel() {
		return label;
	}
	public int getOrder() {
		return order;
	}
	public PoemItem getItem() {
		return item;
	}
	public String getHeading() {
		return heading;
	}
	public void setLabel(String value) {
		label = value;
	}
	public void setOrder(int value) {
		order=value;
	}
	public void setItem(PoemItem value) {
		item=value;
	}
	public void setHeading(String value) {
		heading = value;
	}
	
}
