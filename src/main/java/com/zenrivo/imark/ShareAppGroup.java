package com.zenrivo.imark;

import java.util.ArrayList;

/**
 * The share targets of one package.
 */
public class ShareAppGroup {

	private ArrayList<ShareItem> items;

	public ArrayList<ShareItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShareItem> items) {
		this.items = items;
	}
}
