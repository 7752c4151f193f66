/*
 * Renders a geo item as a bitmap: an address icon at the left, followed by the item's text, sized
 * from the layer height and the template's font ratio. render and clearDirty run the same
 * sequence. They set up the paint, then lay out the text, which truncates long text and sets x and
 * y as the bitmap size, bounds as its placement and hitRect as its touch area. They then prepare
 * the bitmap and draw the icon and the text. obtainBitmap renders on first use and redraws
 * whenever the dirty flag is set.
 */
package com.zenrivo.imark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zenrivo.imark.edit.template.TPAlignType;

import java.io.UnsupportedEncodingException;

/**
 * 地址图层
 */
public class AddressLayer extends TemplateLayer {
	private Paint paint;
	private Paint.FontMetrics fontMetrics;
	private float textSize;
	/**
	 * Ratio of bitmap height to text size; at textSize 30, y becomes about 39.9999, which is cast
	 * to 39 px for the bitmap and the icon.
	 */
	private final float lineScale = 1.33333f;

	public AddressLayer(float x, float y, float width, float height, Rect bounds) {
		super(x, y, width, height, bounds);
	}
	
	@Override
	public Bitmap obtainBitmap() {
		if (!rendered) {
			render();
		} 
		if (dirty) {
			clearDirty();
		} 
		return bitmap;
	}

	/* (non-Javadoc)
	 * @see com.zenrivo.imark.TemplateLayer#render()
	 */
	@Override
	public void render() {
		rendered = true;
		initPaint();
		fontMetrics = paint.getFontMetrics();
		
		Rect rect = new Rect();
		//根据字体大小以及文本内容，计算文本外部矩形宽度和高度
		//计算文本呈现的范围，即文本外部矩形宽度
		layoutText(rect);
		
		//非首次加载，需要清空bitmap刷新绘制。
		ensureBitmap();
		
		Canvas canvas = new Canvas(bitmap);
		//绘制地址图标
		drawIcon(canvas, rect);
		
		// -ascent is the distance from the top of a line to its baseline; adding half of the spare
		// height (y - textSize) centres the line vertically, and the 3 px moves it slightly up.
		float baseline = -fontMetrics.ascent - 3 + (y-textSize)/2;
		
		//绘制文本信息
		drawLines(canvas, item.getGeoItem().text, baseline);
	}

	/**对于可能被更改的文本，下次调用obtainBitmap(bitmap)
	 * 需要重新调用clearDirty
	 */
	@Override
	public void clearDirty() {
		initPaint();
		fontMetrics = paint.getFontMetrics();
		
		float baseline = -fontMetrics.ascent - 3 + (y-textSize)/2;
		this.dirty = false;
		
		Rect rect = new Rect();
		layoutText(rect);
		
		//非首次加载，需要清空bitmap刷新绘制。
		ensureBitmap();		
		
		Canvas canvas = new Canvas(bitmap);
		//绘制地址图标
		drawIcon(canvas, rect);
		//绘制文本信息
		drawLines(canvas, item.getGeoItem().text, baseline);
	}

	
	private void drawLines(Canvas canvas, String fullText, float baseline) {
		String lines[] = ImageUriHelper.splitLines(fullText);
		int n = lines.length;
		
		//行间距为字体大小的0.12倍
		float lineGap = 0.12f * textSize;
		//逐行绘制
		for(int i=0; i < n; i++){
			//绘制第i行，基线高度第i*baseline, 前i行总文本行间距i*lineGap
			canvas.drawText(lines[i], y, (i+1)*baseline + i*lineGap, paint);

		}
	}
	/**
	 * Text longer than getMaxLength()*3 UTF-8 bytes is cut to that many bytes plus "..." and
	 * written back into the geo item, so later layouts see the shortened text.
	 */
	private void layoutText(Rect rect) {
		try {
			if(item.getGeoItem().text.getBytes("UTF-8").length > item.getGeoItem().getMaxLength() * 3){
				String shortedStr = new StringBuilder()
				.append(ImageUriHelper.truncateToByteLength(item.getGeoItem().text, item.getGeoItem().getMaxLength() * 3))
				.append("...").toString();
				item.getGeoItem().text = shortedStr;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//计算当前字符串文本矩形的高度与宽度
		paint.getTextBounds(item.getGeoItem().text, 0, item.getGeoItem().text.length(), rect);
		y = lineScale * textSize;
		// Width is the text width, plus y for the square icon, plus a 10 px gap; text 200 px wide
		// with y 39.9999 gives 249.9999, a 249 px bitmap.
		x = rect.right - rect.left + y + 10; 
		
		
		// Left alignment keeps bounds.left and right alignment keeps bounds.right; any other type
		// centres within the layer width, e.g. width 720 and x 250 give left 235 and right 485.
		switch(item.getExtendAlignType()){
			case TPAlignType.KTYPE_LEFT:
					bounds.right = bounds.left + (int)x;
					break;
			case TPAlignType.KTYPE_RIGHT:
					bounds.left = bounds.right - (int)x;
					break;
			default:
					bounds.left = (int)((this.width - x)/2);
					bounds.right = (int)((this.width + x)/2);
					break;
		}
		

		bounds.bottom = bounds.top + (int) y;
		
		//点击选择区域在图层四周向外扩展
		hitRect = new Rect(bounds.left - 20, bounds.top - 44, bounds.right + 20, bounds.bottom + 44);
	}
	
	/**
	 * The paint is built only once, so textSize is fixed from height and the font ratio at the
	 * first render; later height changes don't resize the text.
	 */
	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
			//设置平滑
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#ffffff"));
			//根据模板配置的字体大小比例，以及图片的高度，绘制文字大小
			this.textSize = height * item.getGeoItem().getFontHeight();			
			paint.setTextSize(textSize);
			paint.setShadowLayer(1, 0, 0, 0x99000000);
		}
	}
	/**
	 * 首次加载绘制时为了性能，不需要将初始化好的bitmap填充背景色
	 */
	private void ensureBitmap(){
		// No bitmap is created while x or y is not positive. An existing one is cleared to
		// transparent and passed to BitmapUtil.scaleBitmap for the new x-by-y size.
		if(bitmap == null){
			if(x>0 && y>0){
				bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
			}
		}else{
			/*画板必须为透明*/
			bitmap.eraseColor(Color.TRANSPARENT);
			bitmap = BitmapUtil.scaleBitmap(bitmap, (int) x, (int) y);
		}
	}
	
	/**
	 * 在画板左上角绘制地址图标
	 */
	private void drawIcon(Canvas canvas, Rect rect){
	
		Resources r = IApplication.instance.getResources();
		// The icon is decoded and scaled to a y-by-y square, drawn at the top-left corner, then
		// recycled once drawn.
		Bitmap addr_icon = BitmapUtil.decodeResource(r, R.drawable.address_icon, (int)(y), (int)(y));

		addr_icon = BitmapUtil.scaleBitmap(addr_icon, (int)(y), (int)(y));
		
		int left = 0;
		int top = 0;
		canvas.drawBitmap(addr_icon, left, top, null);
	
		//回收临时的bitmap
		addr_icon.recycle();
	}
}
