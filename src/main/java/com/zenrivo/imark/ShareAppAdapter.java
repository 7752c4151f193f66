/*
 * Grid adapter that shows each share target as an icon above a label, reusing recycled item views
 * through a holder kept in the view's tag.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.imark.MarkViewHolders.ShareAppViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
	
	private List<ShareItem> shareApps;
	private Context context;
	
	public ShareAppAdapter(Context context, List<ShareItem> shareApps) { 
		this.context = context;
		this.shareApps = shareApps;
	}
	
	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setShareApps(ArrayList<ShareItem> shareApps){
		this.shareApps = shareApps;
	}

	@Override
	public int getCount() {
		return shareApps == null ? 0 : shareApps.size();
	}

	@Override
	public Object getItem(int position) {
		return shareApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareAppViewHolder viewHolder;
		// New views are inflated once and their child lookups cached in the holder; recycled views
		// reuse that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_share_app, null);
			viewHolder = new ShareAppViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_share_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareAppViewHolder) convertView.getTag();
		}
		
		// Icon and label are set on every call, since a recycled view still shows its previous
		// item.
		viewHolder.icon.setImageDrawable(shareApps.get(position).getIcon());
		viewHolder.name.setText(shareApps.get(position).getLabel());
		
		return convertView;
	}

}
