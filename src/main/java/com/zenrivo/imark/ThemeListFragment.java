/*
 * Shows shop templates in a grid where each cell has an icon, a title, a new-tag badge and a
 * download status text. The adapter starts empty, and rows arrive through updateList, which needs
 * onCreateView to have run. Tapping the icon opens ImageUriHelper's sign dialog for that template.
 * Tapping the status text asks ShopDownloadManager to toggle its download, and the manager also
 * binds each status view. The fragment listens to the manager from onCreate to onDestroy and
 * redraws after an uninstall only while stopped, which the paused flag tracks.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.util.List;

@SuppressLint("InflateParams")
public class ThemeListFragment extends Fragment implements
        ShopDownloadManager.DownloadListener {

    private Context context;

    private GridView gridView;

    private ThemeListAdapter adapter;

    LayoutInflater inflater;

    /**
     * True from onStop until the next onResume.
     */
    private boolean paused = false;

    DisplayMetrics displayMetrics;

    int itemHeight;

    DisplayImageOptions imageOptions;

    ImageLoader imageLoader;

    ShopDownloadManager themeDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity().getApplicationContext();

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The icon height is half of the screen width minus 30 dp. With widthPixels 1080 and
        // density 2.75, 1080 − 82.5 = 997.5, which the cast turns into 997, and integer division
        // then gives 498.
        itemHeight = (int) (displayMetrics.widthPixels - displayMetrics.density * 30) / 2;

        imageLoader = IApplication.imageLoader;
        imageOptions = IApplication.imageConfig.themeIconOptions;

        themeDataManager = ShopDownloadManager.getInstance();
        themeDataManager.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.inflater = inflater;
        View view = inflater.inflate(R.layout.theme_list_fg, null);

        gridView = (GridView) view.findViewById(R.id.gv_list);

        // Built with a null list, so the grid shows no cells until updateList is called.
        adapter = new ThemeListAdapter(context, null);
        gridView.setAdapter(adapter);
        
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStop() {
        paused = true;
        super.onStop();
    }

    /**
     * Replaces the rows and invalidates the grid; the adapter exists only after onCreateView.
     */
    public void updateList(List<ShopTemplateData> items) {
        adapter.setItems(items);
    }

    @Override
    public void onDestroy() {
        themeDataManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTemplateInstalled(ShopTemplateData item) {

    }

    @Override
    public void onTemplateUninstalled(ShopTemplateData item) {
        // Redraws only while paused; when the fragment is resumed, this callback changes nothing.
        if (paused) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    class ThemeListAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ShopTemplateData> items;

        public ThemeListAdapter(Context context, List<ShopTemplateData> items) {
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
            // Every cell reports id 0.
            return 0;
        }

        public void setItems(List<ShopTemplateData> items) {
            this.items = items;
            this.notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeItemHolder holder;
            if (convertView == null) {
                // Uses the fragment's inflater, so getView depends on onCreateView having set it.
                convertView = inflater.inflate(R.layout.theme_item, null);
                holder = new ThemeItemHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.newTagView = (ImageView) convertView
                        .findViewById(R.id.iv_new_tag);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.tv_status);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconView
                        .getLayoutParams();
                // The icon fills the cell width and uses the computed height.
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = itemHeight;
                holder.iconView.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (ThemeItemHolder) convertView.getTag();
            }

            ShopTemplateData item = getItemAt(position);
            // Gives the manager the status view for this item; the manager decides what the text
            // shows.
            themeDataManager.bindView(item, holder.statusView);

            imageLoader.displayImage(item.getIconUrl(), holder.iconView,
                    imageOptions);

            // Set in both branches so a recycled cell does not keep another template's badge; GONE
            // also frees the badge's space.
            if (item.isNewTp()) {
                holder.newTagView.setVisibility(ImageView.VISIBLE);
            } else {
                holder.newTagView.setVisibility(ImageView.GONE);
            }

            holder.titleView.setText(item.getName());

            // Both tags carry the item so onClick can find it, and one listener, this adapter,
            // serves every cell.
            holder.statusView.setTag(item);
            holder.iconView.setTag(item);
            holder.iconView.setOnClickListener(this);
            holder.statusView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by id. The icon opens the sign dialog, and any other view, here
            // the status text, toggles the download. A null tag does nothing.
            int id = v.getId();
            if (id == R.id.iv_icon) {
                ShopTemplateData item = (ShopTemplateData) v.getTag();
                if (item != null) {
                    ImageUriHelper.startSignDialog(ThemeListFragment.this.getActivity(), item);
                }
            } else {
                ShopTemplateData item = (ShopTemplateData) v.getTag();
                if (item != null) {
                    themeDataManager.toggleDownload(item, (TextView) v);
                }
            }
        }

        public class ThemeItemHolder {

            ImageView iconView;

            ImageView newTagView;

            TextView titleView;

            TextView statusView;

        }
    }

}
