/*
 * Supplies a horizontal strip of FilterItem entries, each a preview bitmap with a name, and keeps
 * one of them highlighted. getView inflates a row once, caches its views in a FilterViewHolder tag
 * and can force the preview box to a square of itemSize. It styles the row from selectedIndex: a
 * red name over the selected background, or a white name over the plain one. setSelectedIndex
 * restyles the old and new rows among the HorizontalListView's current children and scrolls to the
 * new index only when the selection changes. setItems does not notify the adapter.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.imark.widget.HorizontalListView;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<FilterItem> items;

    private HorizontalListView listView;

    public int selectedIndex = 0;

    /**
     * Side length in pixels of the square preview box; a value of zero or less keeps the size from
     * the layout.
     */
    private int itemSize;

    public FilterAdapter(Context context, ArrayList<FilterItem> items,
            HorizontalListView listView, int itemSize) {
        super();
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.itemSize = itemSize;
    }

    public void setItems(ArrayList<FilterItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MarkViewHolders.FilterViewHolder filterViewHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.adapter_item_filter,
                    null);

            filterViewHolder = new MarkViewHolders.FilterViewHolder();

            filterViewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img);
            // With itemSize 120 the preview box becomes 120 by 120 pixels. The params are set once
            // per inflated row and kept when the row is recycled.
            if (itemSize > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterViewHolder.imageLayout
                        .getLayoutParams();
                lp.height = this.itemSize;
                lp.width = this.itemSize;
                filterViewHolder.imageLayout.setLayoutParams(lp);
            }

            filterViewHolder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);

            filterViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_filter);

            filterViewHolder.selectView = (ImageView) convertView.findViewById(R.id.btn_select);

            convertView.setTag(filterViewHolder);
        } else {
            filterViewHolder = (MarkViewHolders.FilterViewHolder) convertView.getTag();
        }

        // Each branch resets both text color and background, because recycled rows carry their
        // last styling.
        if (selectedIndex == position) {
            filterViewHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.red));
            filterViewHolder.selectView
                    .setBackgroundResource(R.drawable.item_selected_bg);
        } else {
            filterViewHolder.selectView.setBackgroundResource(R.drawable.item_select_bg);
            filterViewHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.tv_white));
        }

        filterViewHolder.nameView.setText(items.get(position).getName());

        // The bitmap is set again on every bind, since a recycled row still shows its previous
        // item's preview.
        filterViewHolder.photoView.setImageBitmap(items.get(position).getPreviewBitmap());

        return convertView;
    }

    /**
     * Negative indexes and the current index do nothing. Example: leftViewIndex 0 and
     * rightViewIndex 5 give positions 1 to 4 on screen, with position 1 at child 0. Moving from 2
     * to 4 restyles child 1 as unselected and child 3 as selected.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0) {
            if (selectedIndex != index) {
                MarkViewHolders.FilterViewHolder filterViewHolder;
                // Only rows currently shown by the list are restyled directly
                int startPosition = listView.leftViewIndex;
                int endPosition = listView.rightViewIndex;
                // Turns the list's exclusive bounds into the first and last shown positions.
                startPosition++;
                endPosition--;
                if ((selectedIndex - startPosition) >= 0
                        && (selectedIndex<=endPosition)) {
                    filterViewHolder = (MarkViewHolders.FilterViewHolder) listView
                            .getChildAt(selectedIndex - startPosition).getTag();
                    filterViewHolder.selectView
                            .setBackgroundResource(R.drawable.item_select_bg);
                    filterViewHolder.nameView.setTextColor(context.getResources()
                            .getColor(R.color.tv_white));
                }

                // Updated before the new row is styled, so getView calls from now on agree with
                // it.
                selectedIndex = index;
                if ((index - startPosition) >= 0
                        && (index<=endPosition)) {
                    filterViewHolder = (MarkViewHolders.FilterViewHolder) listView.getChildAt(
                            index - startPosition).getTag();
                    filterViewHolder.nameView.setTextColor(context.getResources()
                            .getColor(R.color.red));
                    filterViewHolder.selectView
                            .setBackgroundResource(R.drawable.item_selected_bg);
                }
                // Unlike ClassifyTabAdapter, this adapter scrolls only when the selection actually
                // changes.
                listView.scrollToPosition(index);
            }
        }
    }
}
