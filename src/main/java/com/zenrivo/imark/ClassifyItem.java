package com.zenrivo.imark;

/**
 * A template category: its shown name and its tag.
 */
public class ClassifyItem {

	private String name;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
