/*
 * Fills a HorizontalListView with template thumbnails, each with a selection frame and, under the
 * current lock flags, a lock icon. getView builds or recycles an item and picks a thumbnail URI
 * from the template's tag and path. setSelectedPosition repaints only the old and new selected
 * children that are on screen, then scrolls, without a full refresh.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.MarkViewHolders.TemplateViewHolder;
import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;
import com.zenrivo.imark.widget.HorizontalListView;

import java.util.ArrayList;

public class MarkTemplateAdapter  extends  BaseAdapter{

	
	private Context context;
	private ArrayList<WMTemplate> templates;
	/**
	 * Read by getView; writing it directly skips the repaint that setSelectedPosition does.
	 */
	public int selectedPosition=0;
	private Bitmap placeholderBitmap;
	private HorizontalListView listView;
	/**
	 * Thumbnail box side in pixels; zero or less keeps the layout's size.
	 */
	private int itemSize;
	
	
	public MarkTemplateAdapter(Context context, ArrayList<WMTemplate> templates,    
			HorizontalListView listView,Bitmap placeholderBitmap, int itemSize) {
		this.context = context;
		this.templates= templates;
		this.placeholderBitmap=placeholderBitmap;
		this.listView=listView;
		this.itemSize=itemSize;
		
	}
	
	
	/**
	 * Swaps the list only; call notifyDataSetChanged to redraw.
	 */
	public void setTemplates(ArrayList<WMTemplate> templates)
	{
		this.templates=templates;
	}
	
	

	@Override
	public int getCount() {
		return templates == null ? 0 : templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_item_mark, null);
			viewHolder = new TemplateViewHolder();
			viewHolder.rlImg = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			if(itemSize>0)
			{
			   // Only freshly inflated views are resized; recycled ones already carry this size.
			   LinearLayout.LayoutParams photoParams=(LinearLayout.LayoutParams)viewHolder.rlImg.getLayoutParams();
			   photoParams.height=itemSize;
			   photoParams.width=itemSize;
			   viewHolder.rlImg.setLayoutParams(photoParams);
			}
			viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.imgPhotoBg = (ImageView) convertView.findViewById(R.id.img_photo_bg);
			viewHolder.imgPhotoBg.setImageBitmap(placeholderBitmap);
			viewHolder.btnSelect = (Button) convertView.findViewById(R.id.btn_select);
			viewHolder.imgLock = (ImageView) convertView.findViewById(R.id.img_lock);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TemplateViewHolder) convertView.getTag();
		}

		// Both branches set the frame, since a recycled view may carry the selected background of
		// another position.
		if (selectedPosition != position)
			viewHolder.btnSelect.setBackgroundResource(R.drawable.item_select_bg);
		else 
			viewHolder.btnSelect.setBackgroundResource(R.drawable.item_selected_bg);
		String assetPath = "";
		if(templates.get(position).getTag()==TemplateTag.KTTAG_SHOP)
		{
			assetPath="assets://template_icon_shop_red.png";//更多模板提示
		}else if(templates.get(position).getTag()==TemplateTag.KTTAG_KONG)
		{
			assetPath="assets://kong_mark.png";//空异常提示
		}else if(templates.get(position).getPath().contains("com.zenrivo.imark"))
		{
			assetPath="file:///"+ templates.get(position).getPath()+"/thumb/small.png";
		}else{
			assetPath="assets://"+ templates.get(position).getPath()+"/thumb/small.png";
		}
		ImageLoader.getInstance().displayImage(assetPath, viewHolder.imgPhoto, IApplication.instance.thumbnailOptions);
		
		// Locked templates show the lock when lockV10 is on, or, for tag 0, when the stored
		// lockV11 setting is on; the explicit GONE also clears recycled views.
		if(templates.get(position).isLocked()&&IApplication.lockV10)
			viewHolder.imgLock.setVisibility(View.VISIBLE);
		else if(templates.get(position).getTag()==0&&templates.get(position).isLocked()&&PreferenceSettings.getInstance().isLockV11())
			viewHolder.imgLock.setVisibility(View.VISIBLE);
		else
			viewHolder.imgLock.setVisibility(View.GONE);
		return convertView;
	}
	
	public void setSelectedPosition(int position)//设置选中的view
	{
		if(position>=0)
		{
			
			if(position != selectedPosition){
				
				// On-screen positions are taken as leftViewIndex + 1 to rightViewIndex - 1; with 2
				// and 8 that is 3 to 7, and position 5 is child 2.
				int visibleFirstPosi = listView.leftViewIndex + 1; 
				int visibleLastPosi = listView.rightViewIndex - 1; 
				// Items off screen get the right frame from getView when they are next shown.
				if(selectedPosition-visibleFirstPosi >= 0 && selectedPosition <= visibleLastPosi)
				{
					
					View view = listView.getChildAt(selectedPosition-visibleFirstPosi); 
					TemplateViewHolder viewHolder = (TemplateViewHolder) view.getTag(); 
					viewHolder.btnSelect.setBackgroundResource(R.drawable.item_select_bg); 
				}

				selectedPosition=position;

				if(position-visibleFirstPosi >= 0 && position <= visibleLastPosi)
				{

					View view = listView.getChildAt(position-visibleFirstPosi); 
					TemplateViewHolder viewHolder = (TemplateViewHolder) view.getTag(); 
					viewHolder.btnSelect.setBackgroundResource(R.drawable.item_selected_bg); 
				}
					
			}

			// Scrolls even when the position is unchanged; negative positions are ignored
			// entirely.
			listView.scrollToPosition(position);
		}
	}
	
	
}
