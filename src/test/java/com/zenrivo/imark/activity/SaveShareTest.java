/*
 * Tests the editor's done action and the share apps it offers. done taps the menu's text action,
 * waits for the share dialog's grid, and decodes the single file left in the temp photo directory,
 * keeping it in saved for the intent checks. Each test opens the editor through the inherited open
 * with a filter and a page, and sets definition and album saving through PreferenceSettings.
 * Colours are compared with assertNear because the saved file is JPEG. Two tests skip the editor
 * and call ShareAppProvider directly after installing packages, to check the order, labels and
 * installed flags of the nine share slots.
 */
package com.zenrivo.imark.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ShareAppProvider;
import com.zenrivo.imark.ShareItem;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.utilf.GPUImageFilterTools.FilterType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's done action on MarkActivityTest's photo, inverted to cyan: the saved image, the album copy, and
 * the share apps it is offered to.
 */
@Config(qualifiers = "w360dp-h640dp")
public class SaveShareTest extends AppTest {

    private static final int ORANGE = Color.rgb(251, 140, 0); // 情人节's art

    /**
     * The file decoded by the last done call; the share intent must point to it.
     */
    private File saved;

    @Test
    public void doneSavesPhotoAndTemplateAtTheDefinitionSizeAndToTheAlbumWhenSet() throws Exception {
        // The invert filter on page 1.
        open(FilterType.INVERT, 1); // 情人节
        draw(mark.getWindow().getDecorView(), "saveshare-editor.png");
        // With the definition left at its starting value the save is a 1280 square, so editor
        // points scale by 1280/360: (180, 108) becomes (640, 384).
        Bitmap high = done("saveshare-high.png");
        assertEquals(1280, high.getWidth());
        assertEquals(1280, high.getHeight());
        assertNear(Color.CYAN, high.getPixel(40, 1240));
        assertNear(ORANGE, high.getPixel(640, 384)); // (180, 108) of the 360 dp square
        // With album saving on, one copy lands in the album directory and that copy's path goes to
        // the media scanner.
        File[] album = new File(TemplateFileHelper.getYinJiDir(mark)).listFiles();
        assertEquals(1, album.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album[0].getPath()));

        // Normal definition gives a 640 square. With album saving off, the album still holds only
        // the first copy and no new path is scanned.
        PreferenceSettings.getInstance().setPhotoDefinition(PreferenceSettings.DEFINITION_NORMAL);
        PreferenceSettings.getInstance().setSaveAsCamera(false);
        Bitmap normal = done("saveshare-normal.png");
        assertEquals(640, normal.getWidth());
        assertEquals(640, normal.getHeight());
        // (180, 108) scaled by 640/360 is (320, 192).
        assertNear(ORANGE, normal.getPixel(320, 192));
        assertEquals(1, new File(TemplateFileHelper.getYinJiDir(mark)).listFiles().length);
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void aTapOnAnInstalledAppSendsItTheSavedPhoto() throws Exception {
        // One package with two activities that take images.
        install("image/*", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        open(FilterType.INVERT, 1);
        done(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        draw(dialog.getWindow().getDecorView(), "saveshare-apps.png");
        GridView grid = (GridView) shadowOf(dialog).getView();
        // The dialog's grid shows all nine slots, installed or not.
        assertEquals(9, grid.getAdapter().getCount());

        // Slot 0 has no installed app here, so a tap on it starts nothing.
        grid.performItemClick(null, 0, 0); // Weibo, a placeholder
        assertNull(shadowOf(mark).getNextStartedActivity());
        // Slot 2 maps to the package's ShareImgUI activity, which is sent the saved file.
        grid.performItemClick(null, 2, 2); // WeChat friends
        Intent sent = shadowOf(mark).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), sent.getComponent());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theBlankAndALockedTemplateAddNothing() throws Exception {
        PreferenceSettings.getInstance().setPhotoDefinition(PreferenceSettings.DEFINITION_NORMAL);
        // Pages 0 and 5 at normal definition. Points every 48 px from 8, that is 14 by 14 over the
        // 640 square, must all stay cyan.
        for (int page : new int[] { 0, 5 }) { // the blank and 团圆 (locked)
            open(FilterType.INVERT, page);
            Bitmap image = done(null);
            for (int x = 8; x < 640; x += 48) {
                for (int y = 8; y < 640; y += 48) {
                    assertNear(Color.CYAN, image.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void imageShareAppsFollowShareListWithPlaceholdersForMissingOnes() throws Exception {
        install("image/*", "com.sina.weibo", "com.sina.weibo.EditActivity");
        install("image/*", "com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI",
                "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        install("image/*", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity",
                "com.tencent.mobileqq.activity.qfileJumpActivity");
        install("image/*", "com.douban.shuo", "com.douban.shuo.PostActivity", "com.douban.shuo.SendActivity");
        // This package is not in the share list and must not take a slot.
        install("image/*", "com.example.gallery", "com.example.gallery.SendActivity"); // not in share_list
        IApplication app = IApplication.instance;
        List<ShareItem> apps = ShareAppProvider.getInstance(app).getImageShareApps();

        // Slot i takes its label from share_name_i and its icon from share_icon_i. Five slots are
        // marked installed: one for the first package, two for the package with three activities,
        // and one each for the next two.
        assertEquals(9, apps.size());
        String installed = "";
        for (int i = 0; i < 9; i++) {
            ShareItem item = apps.get(i);
            installed += item.isInstalled() ? "y" : "n";
            assertEquals(app.getString(app.getResources().getIdentifier("share_name_" + i, "string", app.getPackageName())), item.getLabel());
            assertEquals(app.getResources().getIdentifier("share_icon_" + i, "drawable", app.getPackageName()), item.iconRes);
        }
        assertEquals("yyynnynyn", installed);
        // The package with three activities fills slot 1 with ShareToTimeLineUI and slot 2 with
        // ShareImgUI; AddFavoriteUI gets no slot.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", apps.get(1).getActivityName());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", apps.get(2).getActivityName());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", apps.get(5).getActivityName());
    }

    @Test
    public void weChatWithoutItsTimelineOffersItsFirstTwoActivities() throws Exception {
        // The same package without ShareToTimeLineUI. Slots 1 and 2 keep their own labels and
        // icons but take the two activities that are present, in either order, as the set
        // comparison allows.
        install("image/*", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.AddFavoriteUI");
        IApplication app = IApplication.instance;
        List<ShareItem> apps = ShareAppProvider.getInstance(app).getImageShareApps();
        assertEquals(9, apps.size());
        assertEquals(app.getString(R.string.share_name_1), apps.get(1).getLabel());
        assertEquals(R.drawable.share_icon_1, apps.get(1).iconRes);
        assertEquals(app.getString(R.string.share_name_2), apps.get(2).getLabel());
        assertEquals(R.drawable.share_icon_2, apps.get(2).iconRes);
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.AddFavoriteUI")),
                new HashSet<>(Arrays.asList(apps.get(1).getActivityName(), apps.get(2).getActivityName())));
    }

    /** Taps done, waits for the share apps and reads the saved file (drawn to target/png). */
    private Bitmap done(String png) throws Exception {
        // Reset first, so the wait below sees only the dialog this tap opens.
        ShadowAlertDialog.reset();
        mark.getWindow().getDecorView().findViewById(R.id.menu_text_id).performClick();
        // Another dialog may come up before the share grid, so this waits for one whose view is a
        // GridView.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof GridView);
        // Every done call, including repeated calls in one test, expects exactly one file in the
        // temp photo directory.
        File[] files = new File(TemplateFileHelper.getTempPhotoDir(mark)).listFiles();
        assertEquals(1, files.length);
        saved = files[0];
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        if (png != null) {
            // Written to target as PNG, so viewing it adds no further loss.
            FileOutputStream out = new FileOutputStream(new File("target", png));
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        return image;
    }

    /** Colours within JPEG's error. */
    private static void assertNear(int expected, int actual) {
        // Sums the absolute differences of the red, green and blue channels, ignoring alpha, and
        // passes under 30: orange (251, 140, 0) against (245, 145, 5) gives 6 + 5 + 5 = 16.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("%08x near %08x", actual, expected), d < 30);
    }
}
