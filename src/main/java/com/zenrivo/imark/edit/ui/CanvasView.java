package com.zenrivo.imark.edit.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenrivo.imark.GroupLayer;

/** Shell until its issue. */
public class CanvasView extends View {

	public ViewPager viewPager;

	public Handler handler;

	public boolean isActive = true;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadLayers(int width, int height, GroupLayer layers, Handler handler) {
	}

	public void refresh() {
	}

	public void recycle() {
	}
}
