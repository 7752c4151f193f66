/*
 * Lists the installed shop templates, each row showing icon, name and file size next to an
 * uninstall button. The fragment registers with the ShopDownloadManager singleton in onCreate and
 * unregisters in onDestroy, so install and uninstall callbacks can arrive before or after its view
 * exists. onCreateView builds the first list from ShopTemplateLoader, and later callbacks replace
 * it with the templates held by TemplateData. A tap on an uninstall button turns the position
 * stored in its tag back into an item and passes it to the manager's uninstall.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.util.List;

@SuppressLint("InflateParams")
public class DownloadedThemeFragment extends Fragment implements
        ShopDownloadManager.DownloadListener {

    private Context context;

    private ListView listView;

    private LayoutInflater inflater;

    ShopDownloadManager themeDataManager;

    List<ShopTemplateData> templateList;

    DownloadedThemeAdapter itemAdapter;

    ImageLoader imageLoader;

    DisplayImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept instead of the activity and is used for formatting file
        // sizes.
        context = this.getActivity().getApplicationContext();
        themeDataManager = ShopDownloadManager.getInstance();
        // Registration lasts until onDestroy, which removes this listener again.
        themeDataManager.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent; the container argument is not used here.
        View view = inflater.inflate(R.layout.downloaded_fg, null);

        imageLoader = IApplication.imageLoader;
        imageOptions = IApplication.imageConfig.downloadedIconOptions;

        listView = (ListView) view.findViewById(R.id.lv_list);

        // The initial rows come from ShopTemplateLoader, while both listener callbacks take the
        // rows from TemplateData instead.
        templateList = new ShopTemplateLoader().getTemplates();
        itemAdapter = new DownloadedThemeAdapter(context, templateList);
        listView.setAdapter(itemAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        themeDataManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTemplateInstalled(ShopTemplateData item) {
        // Replaces the whole list rather than removing one item, so the positions stored in button
        // tags match the new list after the redraw. Before onCreateView there is no adapter yet; it
        // reads the current list when it is built.
        if (itemAdapter != null) {
            itemAdapter.setItems(TemplateData.instance().getTemplateTagInfo().getTemplates());
        }
    }

    @Override
    public void onTemplateUninstalled(ShopTemplateData item) {
        if (itemAdapter != null) {
            // Same full refresh as onTemplateInstalled.
            itemAdapter.setItems(TemplateData.instance().getTemplateTagInfo().getTemplates());
        }
    }

    /**
     * Inner adapter that reads the fragment's inflater, image loader, image options, context and
     * manager, so it works only once onCreate and onCreateView have set them.
     */
    class DownloadedThemeAdapter extends BaseAdapter implements
            View.OnClickListener {

        private List<ShopTemplateData> items;

        public DownloadedThemeAdapter(Context context,
                List<ShopTemplateData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getItemAt(arg0);
        }

        public ShopTemplateData getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadedItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.downloaded_item, null);
                holder = new DownloadedItemHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_theme_icon);

                holder.uninstallButton = (TextView) convertView
                        .findViewById(R.id.tv_uninstall);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.typeView = (TextView) convertView
                        .findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (DownloadedItemHolder) convertView.getTag();
            }

            ShopTemplateData item = getItemAt(position);

            holder.titleView.setText(item.getName());

            holder.typeView.setText(ImageUriHelper.formatFileSize(context,
                    item.getSize()));

            imageLoader.displayImage(item.getIconUrl(),
                    holder.iconView, imageOptions);

            // The row position is stored on the button for onClick, and one shared listener, this
            // adapter, serves every button.
            holder.uninstallButton.setTag(position);
            holder.uninstallButton.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the position set in getView and looks it up in the current list. The rows
            // change only when a listener callback calls setItems.
            int position = (Integer) v.getTag();
            ShopTemplateData item = getItemAt(position);
            themeDataManager.uninstall(item);
        }

        public void setItems(List<ShopTemplateData> items) {
            this.items = items;
            // Uses notifyDataSetInvalidated rather than notifyDataSetChanged, telling the list
            // that the old data is no longer valid.
            this.notifyDataSetInvalidated();
        }

        public class DownloadedItemHolder {

            ImageView iconView;

            TextView uninstallButton;

            TextView titleView;

            TextView typeView;

        }
    }
}
