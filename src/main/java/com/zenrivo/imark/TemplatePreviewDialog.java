/*
 * Presents a shop template's preview as a custom dialog: name, description, formatted file size, a
 * pager of preview images and five indicator dots. onCreateDialog reads the ShopTemplateData from
 * the "data" argument and inflates the layout. It binds the views and, when data exists, the pager
 * adapter, then sizes the window from dimension resources. Page changes drive the dots. The close
 * button and the fragment's destruction both call closeActivity on the host, which must be a
 * SignDialogFragmentAct.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.zenrivo.imark.shop.data.ShopTemplateData;

/**
 * 商城模板预览对话框
 */
public class TemplatePreviewDialog extends DialogFragment {
    private Context context;

    private ViewPager viewPager;
    private PreviewPagerAdapter pageAdapter;
    private TextView titleView;
    private TextView sizeView;
    private TextView contentView;
    private ImageView pointView1;
    private ImageView pointView2;
    private ImageView pointView3;
    private ImageView pointView4;
    private ImageView pointView5;
    private ImageView closeButton;

    private ShopTemplateData templateData;

    /**
     * Only page selection matters here; scroll offsets and scroll states are ignored.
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


    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.context = this.getActivity();
        // The fragment must carry arguments with a Serializable under "data"; a missing value
        // leaves templateData null.
        templateData = (ShopTemplateData) getArguments().getSerializable("data");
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

        // Without data, the text views keep their layout defaults and the pager gets no adapter.
        if (templateData != null) {
            titleView.setText(templateData.getName());
            contentView.setText(templateData.getDes());
            // The raw size becomes readable text through ImageUriHelper.formatFileSize, with the
            // activity as context.
            sizeView.setText(ImageUriHelper.formatFileSize(getActivity(), templateData.getSize()));

            pageAdapter = new PreviewPagerAdapter(context, templateData.getPrvImgs());
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }

        Dialog dialog = new Dialog(getActivity());


        int width = (int) getActivity().getResources().getDimension(R.dimen.dialog_preview_width);
        int height = (int) getActivity().getResources().getDimension(R.dimen.dialog_preview_height);


        dialog.setContentView(v);
        // A fully transparent window background, so only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window's own layout params are edited and written back, so the dialog takes the
        // fixed preview width and height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }



    /**
     * Every dot is reset to the normal image first, so only one dot is highlighted for positions 0
     * to 4; e.g. position 2 lights the third dot. A position beyond 4 leaves all five dots normal.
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
     * Destroying the fragment also closes the host activity, so the preview can't be dismissed
     * without leaving that activity.
     */
    @Override
    public void onDestroy() {
        ((SignDialogFragmentAct) getActivity()).closeActivity();
        super.onDestroy();
    }

}
