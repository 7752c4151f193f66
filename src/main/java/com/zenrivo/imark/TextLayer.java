/*
 * Renders a text item as centred lines of dark-gray text on a translucent white panel whose size
 * follows the text. render and clearDirty share one sequence. They set up the paint, then lay out
 * the text, which truncates long text and sets x and y as the bitmap size, along with bounds and
 * hitRect. They then prepare the bitmap and draw the background, then the lines. obtainBitmap
 * renders on first use and redraws whenever the dirty flag is set.
 */
package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.zenrivo.imark.edit.template.TPAlignType;

import java.io.UnsupportedEncodingException;

/**
 * 文本图层
 */
public class TextLayer extends TemplateLayer {
	private Paint paint;
	private Paint.FontMetrics fontMetrics;

	private float textSize;
	
	/**
	 * A one-line layer is 1.60869 times the text size high.
	 */
	public final float lineScale = 1.60869f;
	
	public TextLayer(float x, float y, float width, float height, Rect bounds) {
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
		//先绘制背景
		drawBackground(canvas, rect);
		
		// -ascent puts the baseline below the top; half of the spare height (lineScale*textSize -
		// textSize) centres the first line, and the 3 px moves it slightly up.
		float baseline = -fontMetrics.ascent - 3 + (lineScale*textSize-textSize)/2;
		//绘制文本信息
		drawLines(canvas, item.getTextItem().getText(), baseline);
	}

	/**对于可能被更改的文本，下次调用obtainBitmap(bitmap)
	 * 需要重新调用clearDirty
	 */
	@Override
	public void clearDirty() {
		initPaint();
		fontMetrics = paint.getFontMetrics();
		float baseline = -fontMetrics.ascent - 3 + (lineScale*textSize-textSize)/2;
		this.dirty = false;
		
		Rect rect = new Rect();
		layoutText(rect);
		
		//非首次加载，需要清空bitmap刷新绘制。
		ensureBitmap();		
		
		Canvas canvas = new Canvas(bitmap);
		//先绘制背景
		drawBackground(canvas, rect);
		//绘制文本信息
		drawLines(canvas, item.getTextItem().getText(), baseline);
	}

	
	/**
	 * Lines are drawn top to bottom in order when the line orientation is 0 and reversed
	 * otherwise, so "a", "b", "c" appear as c, b, a. Each line is centred horizontally by its own
	 * measured width.
	 */
	private void drawLines(Canvas canvas, String fullText, float baseline) {
		String lines[] = ImageUriHelper.splitLines(fullText);
		int n = lines.length;
		
		//行间距为字体大小的0.12倍
		float lineGap = textSize * 0.12f;
		//逐行绘制，行方向非0时倒序绘制
		String line;
		for(int i=0; i < n; i++){
			if(item.getTextItem().getLineOrientation() == 0){
				line = lines[i];
			}else{
				line = lines[n - i - 1];
			}
			
			float textWidth = paint.measureText(line);
			//绘制第i行，基线高度第i*baseline, 前i行总文本行间距i*lineGap
			canvas.drawText(line, (bitmap.getWidth()-textWidth)/2, (i+1)*baseline+i*lineGap, paint);
		}
	}
	
	private void drawBackground(Canvas canvas, Rect rect){
		rect.left = 0;
		rect.top = 0;
		rect.bottom = (int)y;
		rect.right = (int)x; 
		
		//绘制半透明白色背景
		Paint tempPaint = new Paint();
		tempPaint.setColor(Color.WHITE);
		// Alpha 204 of 255 makes the panel about 80% opaque; the rect passed in is reused and
		// overwritten to cover the whole x-by-y bitmap.
		tempPaint.setAlpha(204);
		canvas.drawRect(rect, tempPaint);
	}
	
	private void layoutText(Rect rect) {
		try {
			// Text over getMaxLength()*3 UTF-8 bytes is cut to that byte count plus "..." and
			// stored back into the item, so the shortened text persists across layouts.
			int byteLength = item.getTextItem().getText().getBytes("UTF-8").length;
			Log.e("textLen", "" + byteLength) ;
			if(byteLength > item.getTextItem().getMaxLength() * 3){
				String shortedStr = new StringBuilder()
				.append(ImageUriHelper.truncateToByteLength(item.getTextItem().getText(), item.getTextItem().getMaxLength() * 3))
				.append("...").toString();
				item.getTextItem().setText(shortedStr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//计算当前字符串文本矩形的高度与宽度
		paint.getTextBounds(item.getTextItem().getText(), 0, item.getTextItem().getText().length(), rect);
		// Width is the text bounds plus one textSize of padding, which the centred drawing leaves
		// as margins on both sides.
		x = rect.right - rect.left + textSize; 
		// One line is lineScale * textSize high; each further line adds a baseline and a line gap.
		float baseline = -fontMetrics.ascent - 3 + (lineScale*textSize-textSize)/2;
		// Example: textSize 20 and an ascent of -18.5 give a baseline of 18.5 - 3 + 6.0869 =
		// 21.5869; two lines then give y = 32.1738 + 21.5869 + 2.4 = 56.1607, a 56 px bitmap.
		y = lineScale * textSize + (ImageUriHelper.countLines(item.getTextItem().getText()) - 1) * (baseline + textSize * 0.12f);
		
		// Left alignment keeps bounds.left, right alignment keeps bounds.right, and any other type
		// centres the layer within its width.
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
	 * Setup runs once, so text size, colour and fake bold are fixed from the height and item
	 * settings at the first render.
	 */
	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
			//设置平滑
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#4b4b4b"));
			//根据模板配置的字体大小比例，以及图片的高度，绘制文字大小
			this.textSize = height * item.getTextItem().getFontheight();			
			paint.setTextSize(textSize);
			//加粗
			paint.setFakeBoldText(item.getTextItem().isBold());
		}
	}
	/**
	 * 首次加载绘制时为了性能，不需要将初始化好的bitmap填充背景色
	 */
	private void ensureBitmap(){
		// No bitmap is created until x and y are positive; an existing one is cleared to
		// transparent and rescaled to the new size.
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
}
