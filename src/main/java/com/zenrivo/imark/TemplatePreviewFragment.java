/*
 * Shows the same shop template preview as TemplatePreviewDialog, but lets DialogFragment build the
 * dialog and supplies only its content view. onCreate reads the ShopTemplateData from the "data"
 * argument. onCreateView inflates the preview layout and binds the title, description, size and
 * pager, closing the host activity at once when no data was passed. onResume fixes the window size
 * and centring each time the fragment resumes, and page selection drives the five indicator dots.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.zenrivo.imark.shop.data.ShopTemplateData;

/**
 * 商城模板预览
 */
public class TemplatePreviewFragment extends DialogFragment {
    private Context context;
    private PreviewPagerAdapter pageAdapter;
    private ShopTemplateData templateData;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView sizeView;
    private TextView contentView;
    private ImageView pointView1;
    private ImageView pointView2;
    private ImageView pointView3;
    private ImageView pointView4;
    private ImageView pointView5;
    private ImageView closeButton;


    /**
     * Only page selection updates the dots; scroll offsets and scroll states are ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id check keeps the listener acting on the close button only.
            if (v.getId() == R.id.img_close) {
                ((SignDialogFragmentAct) getActivity()).closeActivity();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        // Reading the arguments here makes the data ready before onCreateView runs; the fragment
        // must be created with arguments holding a Serializable under "data".
        templateData = (ShopTemplateData) getArguments().getSerializable("data");
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, as the dialog window supplies the container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_tp_preview, null);

        viewPager = (ViewPager) v.findViewById(R.id.vp_photo);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        sizeView = (TextView) v.findViewById(R.id.tv_size);
        contentView = (TextView) v.findViewById(R.id.tv_cotent);
        pointView1 = (ImageView) v.findViewById(R.id.img_p_1);
        pointView2 = (ImageView) v.findViewById(R.id.img_p_2);
        pointView3 = (ImageView) v.findViewById(R.id.img_p_3);
        pointView4 = (ImageView) v.findViewById(R.id.img_p_4);
        pointView5 = (ImageView) v.findViewById(R.id.img_p_5);
        closeButton = (ImageView) v.findViewById(R.id.img_close);
        closeButton.setOnClickListener(closeClickListener);

        // With no data the host activity is closed, yet the view is still returned so the
        // framework can attach it.
        if (templateData == null) {
            ((SignDialogFragmentAct) getActivity()).closeActivity();
        } else {// 设置标题，内容描述信息
            titleView.setText(templateData.getName());
            contentView.setText(templateData.getDes());
            // The raw size becomes readable text through ImageUriHelper.formatFileSize, with the
            // activity as context.
            sizeView.setText(ImageUriHelper.formatFileSize(getActivity(), templateData.getSize()));
            // 初始化滑动页
            pageAdapter = new PreviewPagerAdapter(context, templateData.getPrvImgs());
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }

        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Sizes are read from dimension resources on every resume, so they follow the current
        // configuration.
        int width = (int) getActivity().getResources().getDimension(R.dimen.dialog_preview_width);
        int height = (int) getActivity().getResources().getDimension(R.dimen.dialog_preview_height);

        Window wd = getDialog().getWindow();
        wd.setLayout(width, height);
        wd.setGravity(Gravity.CENTER);
        // Touches outside the window don't dismiss it; leaving goes through the close button or
        // the host activity.
        getDialog().setCanceledOnTouchOutside(false);
    }


    /**
     * All five dots are reset, then the one for position 0 to 4 is highlighted, e.g. position 0
     * lights the first dot; higher positions leave none highlighted.
     */
    private void updatePageIndicator(int position) {
        pointView1.setImageResource(R.drawable.preview_point);
        pointView2.setImageResource(R.drawable.preview_point);
        pointView3.setImageResource(R.drawable.preview_point);
        pointView4.setImageResource(R.drawable.preview_point);
        pointView5.setImageResource(R.drawable.preview_point);

        switch (position) {
            case 0:
                pointView1.setImageResource(R.drawable.preview_point_click);
                break;
            case 1:
                pointView2.setImageResource(R.drawable.preview_point_click);
                break;
            case 2:
                pointView3.setImageResource(R.drawable.preview_point_click);
                break;
            case 3:
                pointView4.setImageResource(R.drawable.preview_point_click);
                break;
            case 4:
                pointView5.setImageResource(R.drawable.preview_point_click);
                break;
            default:
                break;
        }
    }

    /**
     * Ending the fragment also ends the host activity.
     */
    @Override
    public void onDestroy() {
        ((SignDialogFragmentAct) getActivity()).closeActivity();
        super.onDestroy();
    }


}
