package com.zenrivo.imark.utility;

import java.util.List;

/**
 * The stored form of a history list: its strings, most recent first, and how many it keeps.
 */
public class ListData {

	private List<String> stringList;
	private int cacheSize = 20;

	public List<String> getStringList() {
		return stringList;
	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}
}
