/*
 * Composites a template's child layers into one bitmap, drawing each child at its bounds' top-left
 * corner. The group's dirty state is derived: isDirty polls every child. obtainBitmap
 * re-composites when any child reports dirty, and that makes each child's obtainBitmap redraw and
 * clear itself. release and recycleBitmap cascade to all children, and findChildAt maps a touch
 * point to an editable child.
 */
package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.zenrivo.imark.edit.template.TPItemType;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;

/**
 * 将模板的多个子图层叠加合成
 */
public class GroupLayer extends TemplateLayer {
	private WMTemplate template; 
	
	private ArrayList<TemplateLayer> children;
	
	public GroupLayer(float x, float y, float width, float height, Rect bounds) {
		super(x, y, width, height, bounds);
	}

	public WMTemplate getTemplate() {
		return template;
	}
	
	public void setTemplate(WMTemplate template) {
		this.template = template;
	}

	public void setChildren(ArrayList<TemplateLayer> children) {
		this.children = children;
	}

	public ArrayList<TemplateLayer> getChildren() {
		return this.children;
	}
	
	 
	@Override
	public void render() {
		rendered = true;
		if (bitmap == null) {
			
			// With no size set, the canvas falls back to 320 by 320 pixels.
			if (x == 0 || y == 0) {
				x = 320;
				y = 320;
			}
			bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
		}else{
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		
		this.drawChildren();
	}
	
	@Override
	public Bitmap obtainBitmap() {
		if (!rendered) {
			render();
		} 
		if (isDirty()) {
			clearDirty();
		}
		return bitmap;
	}
	
	/**子图层有变脏的，group需要更新
	 */
	@Override
	public boolean isDirty(){
		// The flag is reset and rebuilt on each call, and every child is asked with no early exit,
		// so the result follows the children's current state.
		this.dirty = false;
		if(children != null){
			//如果子图层有变脏的，group需要更新
			for(TemplateLayer c : children){
				if (c == null)
					continue;
				if(c.isDirty()){
					 this.dirty = true;
				}
	        }
		}
		return dirty;
	}
	
	@Override
	public void release(){
		this.template = null;
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		
		// children must be non-null here; after release the list is empty, so the group draws
		// nothing until new children are set.
		for(TemplateLayer c : children){
			if (c == null)
				continue;
			c.release();
        }
		children.clear();
	}
	
	@Override
	public void recycleBitmap(){
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		for(TemplateLayer c : children){
			if (c == null)
				continue;
			c.recycleBitmap();
		}
		// Clearing rendered makes the next obtainBitmap render again, recreating the bitmap.
		rendered = false;
	}
	
	private void drawChildren(){
		Canvas canvas = new Canvas(bitmap);
		/*两个标志位一起指定，表填充抗锯齿，以及位图抗锯齿*/
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(drawFilter);
		
		if(children != null){
			for(TemplateLayer c : children){
				if(c != null){
					// Children are drawn in list order, so later entries paint over earlier ones
					// where they overlap; obtainBitmap also clears each child's dirty flag.
					canvas.drawBitmap(c.obtainBitmap(), c.getBounds().left, c.getBounds().top, null);
				}
			}
		}
	}
	
	/**子图层变脏后，重新绘制group的bitmap
	 */
	@Override
	public void clearDirty () {
		
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
		}else{
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		
		this.drawChildren();
	}
	
	/**
	 * 判断当前点击坐标，是否点击某一个child的区域
	 */
	public TemplateLayer findChildAt(int x, int y){
		if(children != null){
			for(TemplateLayer c : children){
				// Only text and geo children can be picked: the first in list order whose hit
				// rectangle contains the point wins, and other item types are never returned.
				if(c.getItem().getType() == TPItemType.KTYPE_TEXT && c.getHitRect().contains(x, y)){
					return c;
				}else if(c.getItem().getType() == TPItemType.KTYPE_GEO && c.getHitRect().contains(x, y)){
					return c;
				}
	        }
		}
		
		return null;
	}
}
