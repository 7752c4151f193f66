/*
 * Runs the template shop screens against a local HTTP server from ShopServer; the app reaches it
 * through the imark.shop system property. openShop builds the home screen once, waits for
 * TemplateData to load, and then builds the shop from the intent sent by startTemplateShop. grid
 * waits until every pack icon has arrived before any tap. Downloads and uninstalls are checked
 * through TemplateData's category list, the status labels and the downloaded-packs screen. The
 * last test calls freshProcess to check what survives a restart. Each test starts a new server on
 * a free port and stops it afterwards.
 */
package com.zenrivo.imark.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zenrivo.imark.AppTest;
import com.zenrivo.imark.ClassifyItem;
import com.zenrivo.imark.ImageUriHelper;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ShopDownloadManager;
import com.zenrivo.imark.ShopPreferences;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.edit.template.WMTemplate;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateDataList;
import com.zenrivo.imark.shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template shop against its stand-in server (stubs/shop-server), started on 127.0.0.1. */
public class TemplateShopActivityTest extends AppTest {

    private HttpServer server;

    private MainActivity main;

    /**
     * Port 0 lets the system choose a free port; the last argument is the byte rate.
     */
    @Before
    public void startServer() throws Exception {
        // 10 KB/s: a pack's 5 KB zip comes in ten steps in half a second
        server = ShopServer.start(0, new File("stubs/shop-server/data"), 10240);
        // Points the app at the port that was just bound; the other tests change this same
        // property to reach other servers.
        System.setProperty("imark.shop", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that a later test cannot reach a stopped server.
        System.clearProperty("imark.shop");
        server.stop(0);
    }

    @Test
    public void opensWithTheLoadingDialogShowsThePacksAndTheStoredListWhileUnchanged() throws Exception {
        ActivityController<TemplateShopActivity> controller = openShop();
        // The loading dialog shows while the list is fetched and is gone once the grid fills.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.tip_shop_loading), shadowOf(dialog).getMessage());
        GridView grid = grid(controller.get(), 5);
        assertFalse(dialog.isShowing());
        // Packs appear in list order, and only the last two carry the new tag.
        String[] names = { "故事", "美食", "生活", "电影", "恋爱" };
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText());
            assertEquals(i >= 3 ? View.VISIBLE : View.GONE,
                    grid.getChildAt(i).findViewById(R.id.iv_new_tag).getVisibility());
        }
        Bitmap icon = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable()).getBitmap();
        int middle = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        assertTrue(Color.red(middle) > 180 && Color.green(middle) < 100); // pack 5's red circle
        ShopPreferences preferences = ShopPreferences.getInstance(main);
        assertTrue(preferences.isShopping());

        // the stored list cut to one pack: the server's Last-Modified is unchanged, so it is shown
        ShopTemplateDataList stored = JSON.parseObject(preferences.getJsonObject(), ShopTemplateDataList.class);
        // With only the first pack kept, a grid of 1 shows the stored list was used rather than a
        // fresh download.
        stored.setDataArray(stored.getDataArray().subList(0, 1));
        preferences.setJsonObject(JSON.toJSONString(stored));
        // The shop is torn down fully before reopening. main is reused, so openShop only sends a
        // new intent.
        controller.pause().stop().destroy();
        grid(openShop().get(), 1);
    }

    @Test
    public void aDownServerToastsWithNothingStoredAndShowsTheStoredListOnceThereIsOne() throws Exception {
        String up = System.getProperty("imark.shop");
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection fails.
        ServerSocket socket = new ServerSocket(0);
        String down = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        System.setProperty("imark.shop", down);
        TemplateShopActivity shop = openShop().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(shop.getString(R.string.tip_shop_load_failed), ShadowToast.getTextOfLatestToast());
        // With nothing stored, the grid stays empty.
        assertEquals(0, ((GridView) shop.findViewById(R.id.gv_list)).getAdapter().getCount());

        System.setProperty("imark.shop", up);
        // One successful load stores the list.
        grid(openShop().get(), 5);
        // Back on the dead port, the stored list fills the grid and no failure toast appears.
        System.setProperty("imark.shop", down);
        ShadowToast.reset();
        grid(openShop().get(), 5);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aListWithoutLastModifiedIsShown() throws Exception {
        String shop = System.getProperty("imark.shop");
        // Fetches the list body from the running server so it can be served again with other
        // headers.
        byte[] list = TemplateFileHelper.readAllBytes(new URL(shop + "/sign?start=0").openStream());
        // Answers every path with that body; sendResponseHeaders adds no Last-Modified header.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        bare.start();
        System.setProperty("imark.shop", "http://127.0.0.1:" + bare.getAddress().getPort());
        try {
            grid(openShop().get(), 5);
        } finally {
            // Stopped in finally. The @After method stops only the main server.
            bare.stop(0);
        }
    }

    @Test
    public void aDownloadInstallsAfterTheShopIsLeftAndBeforeTheDownloadedListIsBuilt() throws Exception {
        ActivityController<TemplateShopActivity> controller = openShop();
        // Starts pack 0's download.
        status(grid(controller.get(), 5), 0).performClick();
        // the downloaded screen created, its list not built yet
        ActivityController<TemplateDownloadActivity> downloaded =
                Robolectric.buildActivity(TemplateDownloadActivity.class).create();
        // The shop is destroyed while the download is still running, and the pack must install
        // anyway.
        controller.pause().stop().destroy();
        // Also drops any status label the manager still holds.
        ShopDownloadManager.getInstance().clearViews(); // the shop's labels are gone
        // Pack id 5 lands at category index 1, right after the bundled first category.
        idleUntil(() -> categoryIndex(5) == 1);
        assertEquals(1, categoryIndex(5));
        assertEquals("《故事》下载成功", ShadowToast.getTextOfLatestToast());
        // The downloaded screen is only now started and shown, so its list is built after the
        // install and includes the pack.
        ListView list = (ListView) downloaded.start().resume().visible().get().findViewById(R.id.lv_list);
        // 10 ms of looper time lets the list lay out its rows.
        idle(10);
        assertEquals(1, list.getChildCount());
        assertEquals("故事", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void aStatusTapDownloadsWithItsPercentPausesInstallsAndUninstalls() throws Exception {
        TemplateShopActivity shop = openShop().get();
        TextView status = status(grid(shop, 5), 0);
        status.performClick();
        // The label must read a percentage with two integer digits, from 10.0% to 99.9%, before
        // the pause tap.
        idleUntil(() -> status.getText().toString().matches("[1-9]\\d\\.\\d%"));
        assertTrue(status.getText().toString().matches("[1-9]\\d\\.\\d%"));

        status.performClick(); // pause: the task ends after its read under way, then the label resets
        // Real time passes so the download thread can finish its current read; the looper then
        // runs the reset.
        Thread.sleep(300);
        idle(150);
        assertEquals(shop.getString(R.string.download), status.getText());
        // No category is added while the download is paused.
        assertEquals(-1, categoryIndex(5));

        status.performClick();
        idleUntil(() -> categoryIndex(5) == 1);
        assertEquals(shop.getString(R.string.uninstall), status.getText());
        assertEquals("《故事》下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("故事", TemplateData.instance().getwClassisList().get(1).getName());
        // The pack's five templates fill pages 6 to 10, right after category 0's six pages, and
        // they carry tag 5.
        assertEquals(5, shopTemplatesIn(TemplateData.instance().templateList().subList(6, 11)).size());
        assertEquals(5, TemplateData.instance().templateList().get(6).getTag());

        status.performClick(); // uninstall
        idle(10);
        assertEquals(shop.getString(R.string.download), status.getText());
        assertEquals(-1, categoryIndex(5));
        // No template with tag 5 or more remains anywhere.
        assertTrue(shopTemplatesIn(TemplateData.instance().templateList()).isEmpty());
    }

    @Test
    public void anIconTapPreviewsThePackWithItsPagesAndDotsAndCloseEndsIt() throws Exception {
        TemplateShopActivity shop = openShop().get();
        // Tapping pack 1's icon starts the sign activity, and that activity shows the preview
        // dialog.
        grid(shop, 5).getChildAt(1).findViewById(R.id.iv_icon).performClick();
        SignDialogFragmentAct sign = Robolectric.buildActivity(SignDialogFragmentAct.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        android.app.Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("美食", ((TextView) preview.findViewById(R.id.tv_title)).getText());
        assertTrue(((TextView) preview.findViewById(R.id.tv_cotent)).getText().toString().startsWith("给美食照片"));
        ShopTemplateData data = (ShopTemplateData) sign.getIntent().getSerializableExtra("data");
        // The size text is the same formatter applied to the pack size carried in the intent.
        assertEquals(ImageUriHelper.formatFileSize(sign, data.getSize()),
                ((TextView) preview.findViewById(R.id.tv_size)).getText());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_photo);
        assertEquals(3, pager.getAdapter().getCount());
        idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.img_photo)).getDrawable() != null);
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.img_photo)).getDrawable() != null);
        // Moving to page 1 highlights the second dot and leaves the first one plain.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.preview_point_click, drawableOf(preview.findViewById(R.id.img_p_2)));
        assertEquals(R.drawable.preview_point, drawableOf(preview.findViewById(R.id.img_p_1)));

        // Close finishes the sign activity.
        preview.findViewById(R.id.img_close).performClick();
        assertTrue(sign.isFinishing());
    }

    @Test
    public void theMenuListsTheInstalledPacksWhereUninstallRemovesOneAndARestartKeepsTheOther() throws Exception {
        ActivityController<TemplateShopActivity> controller = openShop();
        GridView grid = grid(controller.get(), 5);
        // Downloads pack 0 (id 5) and then pack 4 (id 9), waiting for each install.
        status(grid, 0).performClick();
        idleUntil(() -> categoryIndex(5) > 0);
        status(grid, 4).performClick();
        idleUntil(() -> categoryIndex(9) > 0);
        // Stopped but not destroyed, so the grid's labels can still be checked after the uninstall
        // below.
        controller.pause().stop();
        // The action bar's downloaded item starts TemplateDownloadActivity.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_download_actionbar);
        TemplateDownloadActivity downloaded = Robolectric.buildActivity(TemplateDownloadActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        assertEquals(downloaded.getString(R.string.actionbar_title_downloaded),
                downloaded.getSupportActionBar().getTitle());
        ListView list = (ListView) downloaded.findViewById(R.id.lv_list);
        idle(10);
        // The first of the two rows is pack 0, and its size ends in KB.
        assertEquals(2, list.getChildCount());
        assertEquals("故事", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString().endsWith("KB"));

        // Uninstalling from this list removes the row and the category, and resets the shop's
        // label for pack 0.
        list.getChildAt(0).findViewById(R.id.tv_uninstall).performClick();
        idle(10);
        assertEquals(1, list.getChildCount());
        assertEquals("恋爱", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());
        assertEquals(-1, categoryIndex(5));
        assertEquals(downloaded.getString(R.string.download), status(grid, 0).getText());

        // After the restart, main is cleared so openShop builds the home screen and loads
        // templates again. Pack 9 is back at category index 1, and pack 5 stays gone.
        freshProcess(); // a restart
        main = null;
        grid = grid(openShop().get(), 5);
        assertEquals(1, categoryIndex(9));
        assertEquals(-1, categoryIndex(5));
        assertEquals(downloaded.getString(R.string.uninstall), status(grid, 4).getText());
        assertEquals(downloaded.getString(R.string.download), status(grid, 0).getText());
    }

    /** The app's way in: the home screen (which loads the templates), then startTemplateShop. */
    private ActivityController<TemplateShopActivity> openShop() throws Exception {
        // Only the first call in a test, or the first after main is cleared, builds the home
        // screen; later calls reuse it.
        if (main == null) {
            PreferenceSettings.getInstance().setHasShowGuide(true);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> TemplateData.instance().getInitState() == TemplateData.INITSUCCESS);
        }
        // The shop is built from the intent that startTemplateShop sends from main.
        ImageUriHelper.startTemplateShop(main);
        return Robolectric.buildActivity(TemplateShopActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * The shop's grid once it shows count packs with their icons. Each icon's arrival measures the
     * grid again, and GridView's measure binds pack 0's status label to a spare view: the taps wait.
     */
    private static GridView grid(TemplateShopActivity shop, int count) throws Exception {
        GridView grid = (GridView) shop.findViewById(R.id.gv_list);
        // Requires both the child count and every icon, then idles another 100 ms before
        // returning.
        idleUntil(() -> grid.getChildCount() == count && iconsShown(grid));
        assertEquals(count, grid.getChildCount());
        idle(100);
        return grid;
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A null drawable means that icon has not arrived yet.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static TextView status(GridView grid, int index) {
        return (TextView) grid.getChildAt(index).findViewById(R.id.tv_status);
    }

    /** Where the editor's categories hold the pack, or -1. */
    private static int categoryIndex(int id) {
        List<ClassifyItem> categories = TemplateData.instance().getwClassisList();
        for (int i = 0; i < categories.size(); i++) {
            // Matched by pack id, not by name.
            if (categories.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The templates of the shop's packs (tags 5 to 9) among these. */
    private static List<WMTemplate> shopTemplatesIn(List<WMTemplate> templates) {
        List<WMTemplate> shopTemplates = new ArrayList<WMTemplate>();
        for (WMTemplate template : templates) {
            // Any tag of 5 or more counts, which covers the shop packs' tags.
            if (template.getTag() >= 5) {
                shopTemplates.add(template);
            }
        }
        return shopTemplates;
    }

    private static void idle(long ms) {
        // Advances the main looper by ms of virtual time, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
