package com.zenrivo.imark.shop.data;

import java.io.Serializable;
import java.util.List;

/**
 * One template pack of the shop's list: its id (the pack's tag), name, description, zip size,
 * download and icon addresses, preview images, and whether it is new.
 */
public class ShopTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String des;
	private long size;
	private String downloadUrl;
	private String iconUrl;
	private List<String> prvImgs;
	private boolean newTp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public List<String> getPrvImgs() {
		return prvImgs;
	}

	public void setPrvImgs(List<String> prvImgs) {
		this.prvImgs = prvImgs;
	}

	public boolean isNewTp() {
		return newTp;
	}

	public void setNewTp(boolean newTp) {
		this.newTp = newTp;
	}
}
