/*
 * Serves ViewPager pages that each draw one WMTemplate on a square CanvasView of itemSize pixels.
 * instantiateItem only inflates the page shell with a loading bar and caches it by position in
 * pageViews. renderPage later loads the template's layers into the canvas and hides the bar, and
 * destroyItem recycles the canvas and releases the template's layer data. viewPager and handler
 * are public fields copied into each canvas when its page is created, so they need to be set
 * before pages exist. pageViews has to stay as long as templates, which setTemplates maintains,
 * and after release the adapter holds no data and cannot be used.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;
import com.zenrivo.imark.edit.ui.CanvasView;

import java.util.ArrayList;

public class MarkPagerAdapter extends PagerAdapter {

    private ArrayList<WMTemplate> templates;

    private Context context;

    private View[] pageViews;

    /**
     * Copied into each CanvasView when its page is created; pages built before this is set keep
     * null.
     */
    public ViewPager viewPager;

    public Handler handler;

    /**
     * Side length in pixels of every page canvas, also passed to loadLayers as width and height.
     */
    private int itemSize = 0;

    public MarkPagerAdapter(Context context, ArrayList<WMTemplate> templates,
            int size) {
        this.context = context;
        this.templates = templates;
        // Assumes templates is not null; the page cache is sized to match the templates.
        this.pageViews = new View[templates.size()];
        this.itemSize = size;
    }

    /**
     * Resizes the cache while keeping views by position. With 5 old pages and 3 new templates,
     * views 0 to 2 are kept and views 3 and 4 are dropped from the cache. It does not notify the
     * pager.
     */
    public void setTemplates(ArrayList<WMTemplate> templates) {

        this.templates = templates;

        int newCount = this.templates.size();
        int oldCount = pageViews.length;

        View[] newPageViews = new View[newCount];
        int size = newCount > oldCount ? oldCount : newCount;
        for (int i = 0; i < size; i++) {
            newPageViews[i] = pageViews[i];
        }

        this.pageViews = newPageViews;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("destroyItem", "position" + position);
        // The canvas is recycled and its drawing cache cleared first. Then the template's layer
        // data is released and set to null, the view leaves the container, and its slot is
        // cleared.
        if (pageViews[position] != null) {
            MarkViewHolders.PageViewHolder itemViewHolder = (MarkViewHolders.PageViewHolder) pageViews[position]
                    .getTag();
            itemViewHolder.canvasView.recycle();
            itemViewHolder.canvasView.destroyDrawingCache();
            if (templates.get(position).getLayerData() != null)
                templates.get(position).getLayerData().release();
            templates.get(position).setLayerData(null);
            container.removeView(pageViews[position]);
            pageViews[position] = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("instantiateItem", "position" + position);
        View view = createPageView(position);
        // Cached so that destroyItem, renderPage, getPageCanvas and showPageLoading can find this
        // page.
        pageViews[position] = view;
        container.addView(view);
        return view;
    }

    @SuppressLint("InflateParams")
    private View createPageView(int position) {
        MarkViewHolders.PageViewHolder itemViewHolder = new MarkViewHolders.PageViewHolder();

        View convertView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.adapter_editmark_item, null);

        itemViewHolder.canvasView = (CanvasView) convertView
                .findViewById(R.id.cv_view);

        // The canvas is forced to an itemSize square, matching the size later passed to
        // loadLayers.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) itemViewHolder.canvasView
                .getLayoutParams();
        param.height = this.itemSize;
        param.width = this.itemSize;
        itemViewHolder.canvasView.setLayoutParams(param);
        itemViewHolder.loadingBar = (ProgressBar) convertView
                .findViewById(R.id.loading_progress_bar);
        // Only page 0 has its loading bar hidden at creation. Other pages keep the layout's
        // setting until renderPage or showPageLoading changes it.
        if (position == 0)
            itemViewHolder.loadingBar
                    .setVisibility(View.GONE);

        itemViewHolder.canvasView.viewPager = viewPager;
        itemViewHolder.canvasView.handler = handler;
        convertView.setTag(itemViewHolder);

        return convertView;
    }

    /**
     * For a position with no cached page, this builds a new page that is neither stored nor added
     * to the pager, so each such call returns a different canvas.
     */
    public CanvasView getPageCanvas(int position) {
        View convertView = pageViews[position];
        if (convertView == null) {
            convertView = createPageView(position);
        }
        MarkViewHolders.PageViewHolder itemViewHolder = (MarkViewHolders.PageViewHolder) convertView.getTag();
        return itemViewHolder.canvasView;
    }

    /**
     * Falls back to a detached page, the same way getPageCanvas does, when nothing is cached.
     */
    public CanvasView renderPage(int position, Handler mHandler) {
        View convertView = pageViews[position];
        if (convertView == null) {
            convertView = createPageView(position);
        }
        MarkViewHolders.PageViewHolder itemViewHolder = (MarkViewHolders.PageViewHolder) convertView.getTag();
        // Layers are not loaded for tag -1 pages or for templates that are still locked
        if (templates.get(position).getTag() != TemplateTag.KTTAG_KONG) {
            // Loading is skipped when the template is locked and IApplication.lockV10 is on. It is
            // also skipped when the tag is 0, the template is locked and the isLockV11 preference
            // is on.
            if (!(templates.get(position).isLocked() && IApplication.lockV10)
                    && !(templates.get(position).getTag() == 0
                            && templates.get(position).isLocked() && PreferenceSettings
                            .getInstance().isLockV11())) {
                itemViewHolder.canvasView.loadLayers(this.itemSize,
                        this.itemSize, templates.get(position).getLayerData(),
                        mHandler);
            }
        }

        // The refresh and the hiding of the bar run whether or not layers were loaded.
        itemViewHolder.canvasView.refresh();
        itemViewHolder.loadingBar.setVisibility(View.GONE);
        return itemViewHolder.canvasView;
    }

    public void showPageLoading(int index) {
        View convertView = pageViews[index];
        // Only a cached page can be switched to its loading state; otherwise nothing happens.
        if (convertView != null) {
            MarkViewHolders.PageViewHolder itemViewHolder = (MarkViewHolders.PageViewHolder) convertView
                    .getTag();

            itemViewHolder.canvasView
                    .setVisibility(View.GONE);

            itemViewHolder.loadingBar
                    .setVisibility(View.VISIBLE);

            convertView.invalidate();
        }

    }

    /**
     * Marks every cached canvas inactive and recycles it, then nulls all references. An exception
     * in the loop is swallowed and the fields are still cleared. A second call does nothing
     * because pageViews is then null.
     */
    public void release() {
        if (pageViews != null) {
            try {
                int count = pageViews.length;
                for (int i = 0; i < count; i++) {
                    final View convertView = pageViews[i];
                    // The slot is cleared before its page is handled, so a page that throws is not
                    // kept in the cache either.
                    pageViews[i] = null;
                    if (convertView != null) {
                        do {
                            final MarkViewHolders.PageViewHolder itemViewHolder = (MarkViewHolders.PageViewHolder) convertView
                                    .getTag();
                            itemViewHolder.canvasView.isActive = false;
                            itemViewHolder.canvasView.recycle();
                        } while (false);
                    }
                }

            } catch (Exception e) {
            }
            viewPager = null;
            handler = null;
            templates = null;
            context = null;
            pageViews = null;
        }

    }

    public void onDataChanged() {
    }
}
