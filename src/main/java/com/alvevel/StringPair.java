/*
 * Holds two public, mutable strings that the constructor sets together.
 */
package com.alvevel;

public class StringPair {
	public String first="";
	public String second="";
	public StringPair(String firstValue, String secondValue) {
		first=firstValue;
		second=secondValue;
	}    
}
