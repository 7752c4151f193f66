/*
 * Holds the child views of the app's list and grid items, with one static holder class for each
 * kind of item. The holders have only public fields and no logic, so the code that creates a
 * holder must set its views before any code reads them.
 */
package com.zenrivo.imark;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.imark.edit.ui.CanvasView;

/**
 * The view holders of the app's adapters.
 */
public class MarkViewHolders {

	/**
	 * Each field stays null until assigned, because no holder here has a constructor that fills
	 * it.
	 */
	public static class ClassifyViewHolder {
		public ImageView indicatorImage;
		public TextView indicatorText;
		public View lineView;
		public LinearLayout indicatorLayout;
	}

	public static class FilterViewHolder {
		public RelativeLayout imageLayout;
		public ImageView photoView;
		public TextView nameView;
		public ImageView selectView;
	}

	public static class GuideViewHolder {
		public ImageView guideImage;
	}

	public static class PageViewHolder {
		public CanvasView canvasView;
		public ProgressBar loadingBar;
	}

	/** An icon with its text: a history row or a share icon. */
	public static class ShareIconViewHolder {
		public ImageView iconView;
		public TextView textView;
	}

	public static class ShareAppViewHolder {
		public ImageView icon;
		public TextView name;
	}

	public static class PreviewViewHolder {
		public ImageView imageView;
	}

	public static class TemplateViewHolder {
		public RelativeLayout rlImg;
		public ImageView imgPhoto;
		public ImageView imgPhotoBg;
		public Button btnSelect;
		public ImageView imgLock;
	}
}
