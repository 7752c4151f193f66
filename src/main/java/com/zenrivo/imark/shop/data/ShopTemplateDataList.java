package com.zenrivo.imark.shop.data;

import java.util.List;

/**
 * The shop's list as the server sends it: the page count and the packs.
 */
public class ShopTemplateDataList {

	private int pageCount;
	private List<ShopTemplateData> dataArray;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<ShopTemplateData> getDataArray() {
		return dataArray;
	}

	public void setDataArray(List<ShopTemplateData> dataArray) {
		this.dataArray = dataArray;
	}
}
