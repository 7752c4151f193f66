package com.zenrivo.imark.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ShareAppProvider;
import com.zenrivo.imark.ShareItem;
import com.zenrivo.imark.activity.MainActivity;
import com.zenrivo.imark.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignDialogFragmentActTest extends AppTest {

    private static final String WECHAT = "com.tencent.mm.ui.tools.";

    /** Home screen, settings icon, share row. */
    private static SignDialogFragmentAct openShare() {
        PreferenceSettings.getInstance().setHasShowGuide(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.findViewById(R.id.img_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.rl_share).performClick();
        return Robolectric.buildActivity(SignDialogFragmentAct.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shareDialogSendsToTheTappedAppAndPostsToWechatMoments() throws Exception {
        install("image/*", "com.tencent.mm", WECHAT + "ShareToTimeLineUI", WECHAT + "ShareImgUI");
        install("image/*", "com.sina.weibo", "com.sina.weibo.EditActivity");
        install("*/*", "org.example.notes", "org.example.notes.NewNote");
        SignDialogFragmentAct share = openShare();
        DialogFragment fragment = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag("showDownloadWarning");
        GridView grid = (GridView) fragment.getDialog().findViewById(R.id.gv_share);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals((int) share.getResources().getDimension(R.dimen.share_dialog_height2),
                fragment.getDialog().getWindow().getAttributes().height);

        grid.performItemClick(null, 3, 3);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("org.example.notes.NewNote", sent.getComponent().getClassName());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(share.getString(R.string.share_text_app)));
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        grid.performItemClick(null, 2, 2);
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getComponent().getPackageName());
        assertEquals("image/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.performItemClick(null, 0, 0);
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(WECHAT + "ShareToTimeLineUI", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(share.getString(R.string.share_text_title_weixin)));
        assertEquals(share.getString(R.string.tip_send_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogHeightTakesRowsOfThree() {
        SignDialogFragmentAct share = openShare();
        int[] heights = { R.dimen.share_dialog_height1, R.dimen.share_dialog_height2,
                R.dimen.share_dialog_height3, R.dimen.share_dialog_height };
        int[][] appsPerRows = { { 1, 3 }, { 4, 6 }, { 7, 9 }, { 10, 30 } };
        for (int rows = 0; rows < 4; rows++) {
            for (int apps : appsPerRows[rows]) {
                assertEquals("apps " + apps, (int) share.getResources().getDimension(heights[rows]),
                        share.getShareDialogHeight(apps));
            }
        }
    }

    @Test
    public void textShareAppsListTheShareAppListFirstWechatAsTwoEntriesAndTheRestAfter() throws Exception {
        install("image/*", "org.example.notes", "org.example.notes.NewNote");
        install("image/*", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity",
                "com.tencent.mobileqq.activity.QfavJumpActivity");
        install("image/*", "com.tencent.mm", WECHAT + "ShareImgUI", WECHAT + "AddFavoriteUI", WECHAT + "ShareToTimeLineUI");
        install("image/*", "com.sina.weibo", "com.sina.weibo.EditActivity");
        install("text/plain", "org.example.plain", "org.example.plain.Send");
        Context app = RuntimeEnvironment.getApplication();
        List<ShareItem> apps = ShareAppProvider.getInstance(app).getTextShareApps();
        List<String> names = new ArrayList<String>();
        for (ShareItem item : apps) {
            names.add(item.getActivityName());
        }
        assertEquals(Arrays.asList(WECHAT + "ShareToTimeLineUI", WECHAT + "ShareImgUI", "com.sina.weibo.EditActivity",
                "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq.activity.QfavJumpActivity",
                "org.example.notes.NewNote"), names);
        assertEquals(app.getString(R.string.share_name_1), apps.get(0).getLabel());
        assertEquals(app.getString(R.string.share_name_2), apps.get(1).getLabel());

        install("image/*", "org.example.later", "org.example.later.Send");
        assertSame(apps, ShareAppProvider.getInstance(app).getTextShareApps());
    }

    @Test
    public void wechatWithoutItsTimelineGivesItsFirstTwoActivitiesToTheTextShare() throws Exception {
        install("image/*", "com.tencent.mm", WECHAT + "ShareImgUI", WECHAT + "AddFavoriteUI");
        Context app = RuntimeEnvironment.getApplication();
        List<ShareItem> apps = ShareAppProvider.getInstance(app).getTextShareApps();
        assertEquals(2, apps.size());
        assertEquals(app.getString(R.string.share_name_1), apps.get(0).getLabel());
        assertEquals(R.drawable.share_icon_1, apps.get(0).iconRes);
        assertEquals(app.getString(R.string.share_name_2), apps.get(1).getLabel());
        assertEquals(R.drawable.share_icon_2, apps.get(1).iconRes);
        assertEquals(new HashSet<>(Arrays.asList(WECHAT + "ShareImgUI", WECHAT + "AddFavoriteUI")),
                new HashSet<>(Arrays.asList(apps.get(0).getActivityName(), apps.get(1).getActivityName())));
    }
}
