/*
 * Grid adapter for share entries that shows an icon and a label per item, preferring a resource id
 * for the icon and falling back to a drawable, with recycled views reused through a tagged holder.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.imark.MarkViewHolders.ShareIconViewHolder;

import java.util.ArrayList;

public class ShareIconAdapter extends BaseAdapter {
	
	private ArrayList<ShareItem> icons;
	private Context context;
	
	public ShareIconAdapter(Context context, ArrayList<ShareItem> icons, Handler handler) { 
		this.context = context;
		this.icons = icons;
	}
	
	/**
	 * Swaps the list only; the grid redraws after notifyDataSetChanged.
	 */
	public void setIcons(ArrayList<ShareItem> icons){
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons == null ? 0 : icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareIconViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_share_icon, null);
			viewHolder = new ShareIconViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_share_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareIconViewHolder) convertView.getTag();
		}
		
		// An iconRes of 0 means no resource was given, so the item's drawable is used instead;
		// setting one or the other every time also overwrites a recycled view's image.
		if(icons.get(position).iconRes != 0)
			viewHolder.iconView.setImageResource(icons.get(position).iconRes);
		else
			viewHolder.iconView.setImageDrawable(icons.get(position).getIcon());
		
		viewHolder.textView.setText(icons.get(position).getLabel());
		
		return convertView;
	}

}
