/*
 * Pager adapter that shows one image per path, creating each page on demand and loading it through
 * the shared image loader. itemViews keeps the live page for each position so that destroyItem can
 * release its bitmap and remove it from the container.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrivo.imark.MarkViewHolders.PreviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter{

	private Context context;
	/**
	 * One slot per path, sized at construction; instantiateItem fills a slot and destroyItem
	 * empties it.
	 */
	private View[] itemViews;
	private ArrayList<String> imagePaths;

	public PreviewPagerAdapter(Context context,List<String> imagePaths) {
		super();
		this.context = context;
		this.imagePaths = (ArrayList<String>) imagePaths;
		itemViews = new View[imagePaths.size()];
	}
	@Override
	public int getCount() {
		return imagePaths==null?0:imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so identity is the match.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.e("destroyItem", "position"+position);
		// A slot may be empty if the page was never created or was already destroyed.
		if (itemViews[position]!=null) {
			PreviewViewHolder viewHolder = (PreviewViewHolder) itemViews[position].getTag();
			// Clearing the bitmap before removal lets the image memory be freed even while the
			// view object lingers.
			viewHolder.imageView.setImageBitmap(null);
			container.removeView(itemViews[position]);
			itemViews[position] = null;
		}
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.e("instantiateItem", "position"+position);
		View view = createItemView(position);
		itemViews[position] = view;
		container.addView(view);
        return view; 

	}
	
	@SuppressLint("InflateParams")
	private View createItemView(int position) {
		PreviewViewHolder viewHolder = new PreviewViewHolder();
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.adapter_item_preview, null);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.img_photo);
	
		IApplication.imageLoader.displayImage(imagePaths.get(position),
					viewHolder.imageView, IApplication.instance.previewOptions);
		
		view.setTag(viewHolder);
		
		return view;
		
	}


}
