/*
 * Shows a grid of share targets in a fixed-size, centred dialog hosted by SignDialogFragmentAct.
 * onCreate registers two Weixin handlers with the social SDK, one set to post to the circle. It
 * also notes whether the Weixin client is installed and loads the text share apps. onCreateView
 * binds those items to the grid and forwards taps to the host activity, and destroying the
 * fragment also closes that activity.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;

/**
 * 分享弹出框
 */
public class ShareDialogFragment extends DialogFragment {
    private GridView gridView;
    private ShareAppAdapter adapter;
    private Context context;
    private List<ShareItem> shareItems;
    private boolean clientInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();

        // The second handler differs from this one only by setToCircle(true); compression toasts
        // are turned off on both.
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        wxHandler.showCompressToast(false);

        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // clientInstalled decides below whether the first grid cell means the circle share.
        if (wxHandler.isClientInstalled()) {
            clientInstalled = true;
        }
        shareItems = ShareAppProvider.getInstance(context).getTextShareApps();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);
        gridView = (GridView) view.findViewById(R.id.gv_share);
        adapter = new ShareAppAdapter(context, shareItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 goes to the circle share only when the client is installed; otherwise
                // every position, including 0, shares to the matching entry of shareItems.
                if (position == 0 && clientInstalled) {
                    ((SignDialogFragmentAct) getActivity()).shareToWeixinCircle();
                } else {
                    ((SignDialogFragmentAct) getActivity()).shareToApp(shareItems.get(position));
                }
            }

        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        int width = (int) getActivity().getResources().getDimension(R.dimen.dialog_report_width);

        Window wd = getDialog().getWindow();
        // The height comes from the host activity, scaled by the number of share items; touches
        // outside the dialog don't dismiss it.
        wd.setLayout(width, ((SignDialogFragmentAct) getActivity()).getShareDialogHeight(shareItems.size()));
        wd.setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * The host activity is closed before the fragment's own teardown, so dismissing the dialog
     * ends the activity.
     */
    @Override
    public void onDestroy() {
        ((SignDialogFragmentAct) getActivity()).closeActivity();
        super.onDestroy();
    }

}
