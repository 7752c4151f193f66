/*
 * Turns a watermark template into a tree of layers for drawing at a given size. buildLayer makes a
 * group layer of that size, then maps each template item by its type to an image, text or address
 * layer. Each child's box comes from getItemRect, which scales the item's fractional insets by the
 * width and height. The group keeps its children in item order and holds a reference to the
 * template; a template with no items yields null.
 */
package com.zenrivo.imark;

import android.graphics.Rect;
import android.text.TextUtils;

import com.zenrivo.imark.edit.template.TPItemBase;
import com.zenrivo.imark.edit.template.TPItemType;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;

/**
 * 
 * 图层构建器
 * 
 */
public class LayerBuilder {

	/**
	 * 建立图层
	 * 
	 * @param layerData
	 *            模板文件
	 * @return 顶层图层
	 */
	public static GroupLayer buildLayer(WMTemplate layerData, float width,
			float height) {

		String path = layerData.getPath();
		GroupLayer topLayer = new GroupLayer((int) width, (int) height,
				(int) width, (int) height, null);

		// The cast needs getItems to return an ArrayList. When the list is null or empty, the
		// group layer made just above is dropped.
		ArrayList<TPItemBase> items = (ArrayList<TPItemBase>) layerData.getItems();
		if (items == null || items.size() == 0) {
			return null;
		}

		ArrayList<TemplateLayer> childList = new ArrayList<TemplateLayer>();
		for (TPItemBase tpl : layerData.getItems()) {
			TemplateLayer layer = buildItem(tpl, width, height, path);
			childList.add(layer);
		}

		topLayer.setChildren(childList);
		topLayer.setTemplate(layerData);

		return topLayer;
	}

	/**
	 * 建立一个项目
	 * 
	 * @return 图层
	 */
	private static TemplateLayer buildItem(TPItemBase tp, float width,
			float height, String path) {
		// An item whose type is not image, text or address leaves layer null, and that null is
		// returned and added to the child list as it is.
		TemplateLayer layer = null;
		switch (tp.getType()) {
		case TPItemType.KTYPE_IMG:
			layer = buildImageLayer(tp, width, height, path);
			// Image layers are always shown, while text and address layers take their visibility
			// from the item's needDraw flag.
			layer.setVisible(true);
			layer.setItem(tp);
			break;

		case TPItemType.KTYPE_TEXT:
			layer = buildTextLayer(tp, width, height);
			layer.setVisible(tp.getTextItem().isNeedDraw());
			layer.setItem(tp);
			break;
			
		case TPItemType.KTYPE_GEO:
			layer = buildGeoLayer(tp, width, height);
			layer.setVisible(tp.getGeoItem().isNeedDraw());
			layer.setItem(tp);
			break;
		}

		return layer;
	}

	/**
	 * 图片项目图层
	 */
	private static ImageLayer buildImageLayer(TPItemBase tp, float width,
			float height, String path) {
		Rect rect = getItemRect(tp, width, height);
		float zoomWidth = rect.width();
		float zoomHeight = rect.height();
		return new ImageLayer(zoomWidth, zoomHeight, width, height, rect, path);
	}

	/**
	 * 文字项目图层
	 */
	private static TextLayer buildTextLayer(TPItemBase tp, float width,
			float height) {
		Rect rect = getItemRect(tp, width, height);
		float zoomWidth = rect.width();
		float zoomHeight = rect.height();
		return new TextLayer(zoomWidth, zoomHeight, width, height, rect);
	}
	/**
	 * 地址项目图层
	 */
	private static AddressLayer buildGeoLayer(TPItemBase tp, float width,
			float height) {
		Rect rect = getItemRect(tp, width, height);
		float zoomWidth = rect.width();
		float zoomHeight = rect.height();
		
		// An empty address text is replaced in the template item itself, so the prompt stays there
		// for later builds. Geo types other than 0, 1 and 3 keep the empty text.
		if(TextUtils.isEmpty(tp.getGeoItem().text))
		{					
			if(tp.getGeoItem().getGeoType() == 0)
			{
				//用餐
				tp.getGeoItem().text = "请选择用餐地点";				
			}
			else if(tp.getGeoItem().getGeoType() == 1)
			{
				//拍摄地点
				tp.getGeoItem().text = "请选择拍摄地点";
			}else if(tp.getGeoItem().getGeoType() == 3)
			{
				//此刻地点
				tp.getGeoItem().text = "选择此刻地点";
			}
			
		}
		return new AddressLayer(zoomWidth, zoomHeight, width, height, rect);
	}

	/**
	 * 获得项目实际坐标
	 */
	public static Rect getItemRect(TPItemBase tp, float width, float height) {
		// Left and top are fractions from the left and top edges, while right and bottom are
		// fractions measured in from the opposite edges. For example, insets 0.25, 0.125, 0.25 and
		// 0.5 at 800 by 400 give left 200, top 50, right 600 and bottom 200, a 400 by 150 box; the
		// int cast cuts each value toward zero.
		Rect rect = new Rect();
		rect.left = (int) (tp.getLeft() * width);
		rect.top = (int) (tp.getTop() * height);
		rect.right = (int) ((1 - tp.getRight()) * width);
		rect.bottom = (int) ((1 - tp.getBottom()) * height);

		return rect;
	}

}
