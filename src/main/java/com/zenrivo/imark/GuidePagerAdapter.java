/*
 * Feeds a ViewPager a fixed run of three guide pages, one image each. instantiateItem inflates a
 * fresh page, stores it by position in pageViews and adds it to the container. destroyItem removes
 * the stored view and clears its slot. The page view itself serves as the page key, which is why
 * isViewFromObject compares by identity.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Page order and page count both come from this array.
     */
    private int[] guideImages = {
            R.drawable.guide_pic_1,
            R.drawable.guide_pic_2,
            R.drawable.guide_pic_3
    };

    /**
     * One slot per page, null while that page is not instantiated.
     */
    private View[] pageViews;

    public GuidePagerAdapter(Context context) {
        super();
        this.context = context;
        this.pageViews = new View[guideImages.length];
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A second destroy for the same position finds null and does nothing.
        if (pageViews[position] != null) {
            container.removeView(pageViews[position]);
            pageViews[position] = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createGuidePage(position);
        pageViews[position] = view;
        container.addView(view);

        return view;
    }

    @SuppressLint("InflateParams")
    private View createGuidePage(int position) {
        MarkViewHolders.GuideViewHolder guidePageHolder = new MarkViewHolders.GuideViewHolder();
        // Each call inflates a new view with no parent; pages are never reused.
        View convertView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.vp_item_guide, null);

        guidePageHolder.guideImage = (ImageView) convertView.findViewById(R.id.img_guide);
        guidePageHolder.guideImage.setImageResource(guideImages[position]);
        return convertView;
    }
}
