/*
 * Base layer of a template: it holds the rendered bitmap, the item it draws, its size and
 * placement, and the rendered and dirty flags that decide when obtainBitmap redraws. AddressLayer,
 * TextLayer, ImageLayer and GroupLayer all use x and y as the pixel width and height of their
 * bitmap. They use bounds as its placement within the group and hitRect as its touch area.
 */
package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zenrivo.imark.edit.template.TPItemBase;

public class TemplateLayer {
	protected Bitmap bitmap;
	
	protected TPItemBase item;
	
	protected float x = 0, y = 0, width = 0, height = 0;
	
	protected boolean rendered = false;
	
	protected boolean dirty = false;
	
	protected boolean visible = true;
	
	protected Rect bounds;
	
	protected Rect hitRect;
	
	public TemplateLayer(float x, float y, float width, float height, Rect bounds) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bounds = bounds;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Drops the item as well as the bitmap; unlike recycleBitmap, it leaves rendered set.
	 */
	public void release() {
		item = null;
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}
	
	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		rendered = false;
	}
	
	public boolean isDirty(){
		return dirty;
	}
	
	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}
	
	public void render() {
		rendered = true;
	}
	
	public Bitmap obtainBitmap() {
		// Here rendering happens when the layer was never rendered or is dirty; dirty is then
		// cleared, so the next call returns the same bitmap without work.
		if (!rendered || dirty) {
			render();
		} 
		if(dirty)
			clearDirty();
		return bitmap;
	}
	
	/**设置为非脏对象，避免重复渲染
	 */
	public void clearDirty() {
		this.dirty = false;
	}

	public TPItemBase getItem() {
		return item;
	}

	public void setItem(TPItemBase item) {
		this.item = item;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public Rect getBounds() {
		return bounds;
	}
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public Rect getHitRect() {
		return hitRect;
	}
	
	public void setHitRect(Rect rect) {
		this.hitRect = rect;
	}
	
}
