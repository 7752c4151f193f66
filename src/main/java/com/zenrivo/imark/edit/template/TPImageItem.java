package com.zenrivo.imark.edit.template;

/**
 * An image item: the path of its picture, relative to the template's folder until the layer
 * makes it full.
 */
public class TPImageItem {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
