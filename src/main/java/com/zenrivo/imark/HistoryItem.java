package com.zenrivo.imark;

/**
 * One row of the text or place history lists: its text, its type (2 current place, 3 saved
 * history, 4 place unavailable) and its index in the stored history.
 */
public class HistoryItem {

	private String text;
	private int type;
	private int index;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
