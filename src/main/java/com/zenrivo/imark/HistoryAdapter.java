/*
 * Supplies rows of HistoryItem entries, each a text line with an icon picked by the item's type.
 * Views are inflated once and reused through a ShareIconViewHolder tag. setItems swaps the list
 * without notifying the adapter.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<HistoryItem> items;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<HistoryItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        final MarkViewHolders.ShareIconViewHolder shareIconViewHolder;
        if (null == convertView) {
            convertView = View
                    .inflate(context, R.layout.lv_item_history, null);

            shareIconViewHolder = new MarkViewHolders.ShareIconViewHolder();

            shareIconViewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.img_icon);

            shareIconViewHolder.textView = (TextView) convertView
                    .findViewById(R.id.tv_text);

            convertView.setTag(shareIconViewHolder);
        } else {
            shareIconViewHolder = (MarkViewHolders.ShareIconViewHolder) convertView
                    .getTag();
        }

        // A recycled row may have had its icon hidden
        shareIconViewHolder.iconView.setVisibility(View.VISIBLE);
        // Type 1 hides the icon, types 2 and 5 both show the location icon, type 3 shows the
        // history icon and type 4 the retry icon. Any other type leaves the view showing whatever
        // image it already holds.
        switch (items.get(position).getType()) {
        case 1:
            // INVISIBLE still takes up the icon's space in the layout, unlike GONE.
            shareIconViewHolder.iconView.setVisibility(View.INVISIBLE);
            break;
        case 2:
            shareIconViewHolder.iconView
                    .setImageResource(R.drawable.location_icon);
            break;
        case 3:
            shareIconViewHolder.iconView.setImageResource(R.drawable.history_icon);
            break;
        case 4:
            shareIconViewHolder.iconView
                    .setImageResource(R.drawable.location_retry);
            break;
        case 5:
            shareIconViewHolder.iconView
                    .setImageResource(R.drawable.location_icon);
            break;
        }

        // Text is set for every type, including the one that hides the icon.
        shareIconViewHolder.textView.setText(items.get(position).getText());
        return convertView;
    }
}
