/*
 * Mutable bean for one poem record, from title, author and dynasty through analysis, explanation
 * and grade code. All fields start as 0 or empty strings, so getters return no null until a setter
 * stores one. The list screen fills only id, index, title, author and grade code.
 */
package com.alvevel;

public class PoemItem {
	/**
	 * Sent to the detail screen through id.toString(), so storing null here makes that call throw.
	 */
	Integer id=0;
	String title="";
	String author="";
	String dynasty="";
	String content="";
	String category="";
	String analysis="";
	String aside="";
	String explanation="";
	String origin="";
	String summary="";
	String source="";
	/**
	 * One-based row number on the list screen, counted across all grade groups.
	 */
	int  index=0;
	String extra="";
	/**
	 * A code such as 71 or 92 that the list screen groups rows by and turns into a heading.
	 */
	String gradeCode="";

	public PoemItem() {
		
	}
	public String getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public String getDynasty() {
		return dynasty;
	}
	public String getSummary() {
		return summary;
	}
	public String getCategory()
	{
		return category;
	}
	public String getGradeCode() {
		return gradeCode;
	}
	public String getOrigin() {
		return origin;
	}
	public Integer getId() {
		return id;
	}
	public String getSource() {
		return source;
	}
	public String getTitle() {
		return title;
	}
	public String getAnalysis() {
		return analysis;
	}
	public String getExplanation() {
		return explanation;
	}
	public int getIndex() {
		return index;
	}
	public void setAuthor(String value) {
		author = value;
	}
	public void setContent(String value) {
		content = value;
	}
	public void setDynasty(String value) {
		dynasty = value;
	}
	public void setSummary(String value) {
		summary = value;
	}
	public void setCategory(String value) {
		category=value;
	}
	public void setGradeCode(String value) {
		gradeCode = value;
	}
	public void setOrigin(String value) {
		origin = value;
	}
	public void setId(Integer value) {
		id=value;
	}
	public void setSource(String value) {
		source=value;
	}
	public void setExplanation(String value) {
		explanation=value;
	}
	public void setAside(String value) {
		aside=value;
	}
	public void setTitle(String value) {
		title=value;
	}
	public void setAnalysis(String value) {
		analysis=value;
	}
	public void setIndex(int value) {
		index = value;
	}
}
