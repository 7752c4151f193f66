package com.zenrivo.imark.edit.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenrivo.imark.GroupLayer;
import com.zenrivo.imark.TemplateLayer;

/**
 * A page of the template pager: draws the template's layers over the photo shown beneath it. A
 * tap on a text or place layer goes to handler as MSG_LAYER_TAPPED with the layer as obj; other
 * touches are left to the ViewPager.
 */
public class CanvasView extends View {

	public static final int MSG_LAYER_TAPPED = 6001;

	public ViewPager viewPager;

	public Handler handler;

	public boolean isActive = true;

	private GroupLayer layers;

	/** The rect the layers are drawn into, the loadLayers size. */
	private Rect layerRect = new Rect();

	private TemplateLayer touchedLayer;

	private float downX, downY;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadLayers(int width, int height, GroupLayer layers, Handler handler) {
		this.layers = layers;
		this.handler = handler;
		layerRect.set(0, 0, width, height);
	}

	/** Shows the canvas again (showPageLoading hides it) and redraws the layers. */
	public void refresh() {
		setVisibility(View.VISIBLE);
		invalidate();
	}

	/** Drops the layers' bitmaps; they are drawn again when next obtained. */
	public void recycle() {
		if (layers != null) {
			layers.recycleBitmap();
		}
		layers = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isActive || layers == null) {
			return;
		}
		Bitmap bitmap = layers.obtainBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, layerRect, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layers == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts on a text or place layer is kept; the ViewPager takes it
			// back once it turns into a swipe.
			Bitmap bitmap = layers.obtainBitmap();
			float scale = bitmap == null ? 1 : (float) bitmap.getWidth() / layerRect.width();
			touchedLayer = layers.findChildAt((int) (event.getX() * scale), (int) (event.getY() * scale));
			downX = event.getX();
			downY = event.getY();
			return touchedLayer != null;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (touchedLayer != null && handler != null && Math.abs(event.getX() - downX) < slop
					&& Math.abs(event.getY() - downY) < slop) {
				handler.obtainMessage(MSG_LAYER_TAPPED, touchedLayer).sendToTarget();
			}
			touchedLayer = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			touchedLayer = null;
			return true;
		}
		return true;
	}
}
