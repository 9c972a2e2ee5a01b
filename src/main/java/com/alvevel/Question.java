/*
 * Holds one quiz question with its answer, explanation, difficulty and boxed id. The strings start
 * empty and the numbers at zero, so getters return no null until a setter stores one.
 */
package com.alvevel;

public class Question {
	Integer id = 0;
	String question = "";
	String answer = "";
	String explanation = "";
	int difficulty = 0;

	public Question() {

	}

	public String getExplanation() {
		return explanation;
	}

	public String getAnswer() {
		return answer;
	}

	public Integer getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setExplanation(String value) {
		explanation = value;
	}

	public void setAnswer(String value) {
		answer = value;
	}

	public void setId(Integer value) {
		id = value;
	}

	public void setQuestion(String value) {
		question = value;
	}

	public void setDifficulty(int value) {
		difficulty = value;
	}
}
