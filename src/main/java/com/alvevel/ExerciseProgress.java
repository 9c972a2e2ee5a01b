/*
 * Holds a label, an answer index and a score for one exercise, and only the score can be read
 * back.
 */
package com.alvevel;

public class ExerciseProgress {
	private String label;
	private int answerIndex;
	private int score;
	public int getScore() {
		return score;
	}
	public void setScore(int value) {
		score=value;
	}
	public void setAnswerIndex(int value) {
		answerIndex = value;
	}
	public void setLabel(String value) {
		label = value;
	}
}
