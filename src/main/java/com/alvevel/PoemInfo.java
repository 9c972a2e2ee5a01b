/*
 * Holds one poem's basic record: id, title, author, content, explanation, source and grade. The
 * fields start as 0 or empty strings. Explanation and source can be set but have no getter here.
 */
package com.alvevel;

public class PoemInfo {
	Integer id=0;
	String title="";
	String author="";
	String content="";
	String explanation="";
	String source="";
	String grade="";

	public PoemInfo() {
	}
	public String getAuthor() {
		return author;
	}
	public String getGrade() {
		return grade;
	}
	public Integer getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public void setAuthor(String value) {
		author = value;
	}
	public void setExplanation(String value) {
		explanation = value;
	}
	public void setGrade(String value) {
		grade = value;
	}
	public void setId(Integer value) {
		id=value;
	}
	public void setTitle(String value) {
		title=value;
	}
	public void setSource(String value) {
		source=value;
	}
	public void setContent(String value) {
		content=value;
	}
}
