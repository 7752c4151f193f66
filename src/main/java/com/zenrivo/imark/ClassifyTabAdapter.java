/*
 * Supplies the rows of a horizontal tab strip of ClassifyItem entries and keeps one of them
 * highlighted. getView inflates a row once, caches its views in a ClassifyViewHolder stored as the
 * row's tag, and styles the row from selectedIndex. A selected row gets red text with the
 * indicator image shown, and any other row gets white text with the indicator hidden.
 * setSelectedIndex restyles the old and new rows in place among the HorizontalListView's children
 * and then scrolls to the new index, while getView styles rows that come into view later. setItems
 * swaps the list without notifying the adapter, so the caller has to trigger the redraw.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.imark.widget.HorizontalListView;

import java.util.ArrayList;

public class ClassifyTabAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ClassifyItem> items;

    private HorizontalListView listView;

    /**
     * Position of the highlighted tab, which getView reads for every row. Assigning it directly,
     * rather than through setSelectedIndex, changes no row already on screen.
     */
    public int selectedIndex = 0;

    /**
     * Height in pixels given to each row's line view when the row is first inflated.
     */
    private int itemHeight;

    public ClassifyTabAdapter(Context context, ArrayList<ClassifyItem> items,
            HorizontalListView listView, int height) {
        super();
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.itemHeight = height;
    }

    public void setItems(ArrayList<ClassifyItem> items) {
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

    /**
     * Returns the item's own id, whereas getItemId returns just the position.
     */
    public int getItemCode(int position) {
        return items.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MarkViewHolders.ClassifyViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.adapter_item_classis,
                    null);
            holder = new MarkViewHolders.ClassifyViewHolder();

            holder.indicatorImage = (ImageView) convertView
                    .findViewById(R.id.img_indicator);

            holder.indicatorText = (TextView) convertView.findViewById(R.id.tv_indicator);

            holder.lineView = convertView.findViewById(R.id.view);
            holder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.ll_indicator);
            // The indicator layout's params get the fixed height and are then set on the line
            // view, so the line view takes that height together with the same layout rules.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.indicatorLayout
                    .getLayoutParams();
            params.height = itemHeight;
            holder.lineView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (MarkViewHolders.ClassifyViewHolder) convertView.getTag();
        }

        // Both branches set color and visibility, since a recycled row keeps whatever styling it
        // had last.
        if (selectedIndex == position) {
            holder.indicatorText.setTextColor(context.getResources().getColor(R.color.red));
            holder.indicatorImage.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorText.setTextColor(context.getResources()
                    .getColor(R.color.white));
            holder.indicatorImage.setVisibility(View.INVISIBLE);
        }

        holder.indicatorText.setText(items.get(position).getName());

        return convertView;
    }

    /**
     * Ignores negative indexes. Example: leftViewIndex 2 and rightViewIndex 8 give positions 3 to
     * 7 on screen, with position 3 at child 0. Moving from 4 to 9 turns child 1 white, and
     * position 9 is only stored and gets styled by getView once it is shown.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0) {
            if (index != selectedIndex) {
                MarkViewHolders.ClassifyViewHolder holder;
                // Only rows currently shown by the list are restyled directly
                int startPosition = listView.leftViewIndex;
                int endPosition = listView.rightViewIndex;
                // The list's indexes are treated as exclusive bounds, so after this step
                // startPosition is the adapter position of child 0 and endPosition is the last
                // shown position.
                startPosition++;
                endPosition--;
                if ((selectedIndex - startPosition) >= 0
                        && (selectedIndex<=endPosition)) {
                    holder = (MarkViewHolders.ClassifyViewHolder) listView.getChildAt(
                            selectedIndex - startPosition).getTag();

                    holder.indicatorText.setTextColor(context.getResources().getColor(
                            R.color.white));

                    holder.indicatorImage.setVisibility(View.INVISIBLE);
                }

                // Stored before the new row is styled, so any getView call from here on already
                // sees the new selection.
                this.selectedIndex = index;
                if ((index - startPosition) >= 0
                       && (index<=endPosition) ) {
                    holder = (MarkViewHolders.ClassifyViewHolder) listView.getChildAt(
                            index - startPosition).getTag();
                    holder.indicatorText.setTextColor(context.getResources().getColor(
                            R.color.red));

                    holder.indicatorImage.setVisibility(View.VISIBLE);
                }
            }
            // Scrolls even when index equals the current selection, because this call sits outside
            // the change check.
            listView.scrollToPosition(index);
        }
    }
}
