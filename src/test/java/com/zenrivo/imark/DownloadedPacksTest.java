/*
 * Tests the download side of the template shop. It covers TemplateFileHelper's unzip into the
 * template folder, SavedTemplateStore keeping downloaded packs across a restart, and TemplateData
 * merging those packs into its category and template lists at init. Pack lists and zips come from
 * a ShopServer that shopList starts and keeps in server, so stopServer can shut it after each
 * test. Saves and deletes run on MainHandler's work thread, so the tests call flushWork before
 * freshProcess to be sure the files are written.
 */
package com.zenrivo.imark;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.edit.template.WMTemplate;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateDataList;
import com.zenrivo.imark.shopserver.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules under the shop's downloads: the unzip, the saved packs, their merge into the editor. */
public class DownloadedPacksTest extends AppTest {

    /**
     * Set by shopList; it stays null in tests that never start the shop server, which is why
     * stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the HTTP server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void unzipRefusesEntriesOutsideItsFolder() throws Exception {
        File files = IApplication.instance.getFilesDir();
        String folder = TemplateFileHelper.getTemplateDir();
        new File(folder).mkdirs();
        // A file entry and a directory entry, the second marked by its trailing slash, both climb
        // one level out of the folder, and each must be refused with a ZipException.
        for (String entry : new String[] { "../evil", "../evil/" }) {
            File zip = new File(files, "bad.zip");
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            out.putNextEntry(new ZipEntry(entry));
            out.close();
            try {
                TemplateFileHelper.unzipFile(zip, folder);
                fail(entry);
            } catch (ZipException expected) {
            }
            // Nothing named evil appears in the files directory, and installTemplate reports the
            // same zip as a failure instead of throwing.
            assertFalse(entry, new File(files, "evil").exists());
            assertFalse(TemplateFileHelper.installTemplate(zip.getPath()));
        }
    }

    @Test
    public void unzipPutsTopLevelEntriesInItsFolder() throws Exception {
        File zip = new File(IApplication.instance.getFilesDir(), "top.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // An entry with no folder in its name lands straight in the template directory, so it is
        // read back at getTemplateDir() plus its name.
        out.putNextEntry(new ZipEntry("des"));
        out.write("{}".getBytes("UTF-8"));
        out.close();
        assertTrue(TemplateFileHelper.installTemplate(zip.getPath()));
        InputStream in = TemplateFileHelper.openInputStream(TemplateFileHelper.getTemplateDir() + "des");
        assertEquals("{}", new String(TemplateFileHelper.readAllBytes(in), "UTF-8"));
        in.close();
    }

    @Test
    public void savedPacksSurviveARestartAndRemovedOnesDoNot() throws Exception {
        SavedTemplateStore store = new SavedTemplateStore(null);
        List<ShopTemplateData> packs = shopList();
        // Packs 0 and 4 are added and pack 0 removed again, so only pack 4, id 9, should be left
        // on disk.
        store.addTemplate(packs.get(0));
        store.addTemplate(packs.get(4));
        store.removeTemplate(packs.get(0));
        // The add and remove are queued on the work thread; waiting for them before the restart
        // means the saved file is complete when the new store reads it.
        flushWork();

        freshProcess(); // a restart
        final boolean[] loaded = { false };
        SavedTemplateStore again = new SavedTemplateStore(() -> loaded[0] = true);
        again.loadTemplates();
        // loadTemplates finishes asynchronously and then calls the listener, which sets the flag
        // idleUntil waits for.
        idleUntil(() -> loaded[0]);
        assertEquals(1, again.getTemplates().size());
        ShopTemplateData pack = again.getTemplates().get(0);
        assertEquals("9", pack.getId());
        assertEquals(packs.get(4).getSize(), pack.getSize());
        assertEquals(packs.get(4).getIconUrl(), pack.getIconUrl());
        // getIdToName maps the pack's numeric category id, here 9, to the category name the shop
        // gave it.
        assertEquals("恋爱", again.getIdToName().get(9));
    }

    @Test
    public void packsInstalledBeforeInitFollowTheFirstCategoryAndTheirTemplatesTheFirstFive() throws Exception {
        List<ShopTemplateData> packs = shopList();
        // Packs 0 and 4 (ids 5 and 9) are downloaded from the shop server and installed before
        // TemplateData has been initialised in this process.
        for (ShopTemplateData pack : new ShopTemplateData[] { packs.get(0), packs.get(4) }) {
            File zip = new File(IApplication.instance.getFilesDir(), pack.getId() + ".zip");
            InputStream in = new URL(pack.getDownloadUrl()).openStream();
            TemplateFileHelper.writeStreamToFile(in, zip);
            assertTrue(TemplateFileHelper.installTemplate(zip.getPath()));
            TemplateData.instance().addDownloadTemplate(pack); // before init: saved only
        }
        flushWork();

        freshProcess(); // a restart
        TemplateData.instance().startInit(1);
        idleUntil(() -> TemplateData.instance().getInitState() == TemplateData.INITSUCCESS);
        // Expected order of categories: 0 first, then the downloaded packs with the one added last
        // (9) before the other (5), then the shipped categories 1 to 4.
        int[] categories = { 0, 9, 5, 1, 2, 3, 4 };
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], TemplateData.instance().getwClassisList().get(i).getId());
        }
        assertEquals("恋爱", TemplateData.instance().getwClassisList().get(1).getName());
        List<WMTemplate> templates = TemplateData.instance().templateList();
        // Index 5 still holds a shipped tag-0 template. The packs' templates follow it, five each:
        // 6 to 10 for pack 9 and 11 to 15 for pack 5. The shipped tag-1 templates resume at 16.
        assertEquals(0, templates.get(5).getTag());
        for (int i = 6; i < 16; i++) {
            assertEquals(i < 11 ? 9 : 5, templates.get(i).getTag());
        }
        assertEquals(1, templates.get(16).getTag());
    }

    @Test
    @Config(shadows = TwoAssetTemplates.class)
    public void withFewerThanFiveShippedTemplatesAPackGoesAtTheEndOnInstallAndAfterARestart() throws Exception {
        ShopTemplateData pack = shopList().get(0);
        File zip = new File(IApplication.instance.getFilesDir(), "5.zip");
        TemplateFileHelper.writeStreamToFile(new URL(pack.getDownloadUrl()).openStream(), zip);
        assertTrue(TemplateFileHelper.installTemplate(zip.getPath()));
        // Expected tags: a tag -1 entry first, the two shipped tag-0 templates, then the pack's
        // five tag-5 templates at the end.
        int[] tags = { -1, 0, 0, 5, 5, 5, 5, 5 };
        // The same layout is checked twice. The first pass adds the pack after init; the second
        // runs after a restart, where init merges the saved pack.
        for (int restart = 0; restart < 2; restart++) {
            TemplateData.instance().startInit(1);
            idleUntil(() -> TemplateData.instance().getInitState() == TemplateData.INITSUCCESS);
            if (restart == 0) {
                TemplateData.instance().addDownloadTemplate(pack); // after init: shown at once
                flushWork();
            }
            List<WMTemplate> templates = TemplateData.instance().templateList();
            int[] shown = new int[templates.size()];
            for (int i = 0; i < shown.length; i++) {
                shown[i] = templates.get(i).getTag();
            }
            assertArrayEquals(tags, shown);
            // With fewer than five shipped templates, the pack's category still sits right after
            // the first one, at index 1.
            assertEquals(5, TemplateData.instance().getwClassisList().get(1).getId());
            freshProcess(); // a restart: the saved pack is merged at init
        }
    }

    /** A build whose assets ship only the first two templates. */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class TwoAssetTemplates extends AssetListShadow {

        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // Uses AssetListShadow's listing and keeps only the first two names under template;
            // other paths pass through unchanged. The annotation limits it to API 34 and up.
            String[] names = AssetListShadow.nativeList(ptr, path);
            return path.equals("template") ? Arrays.copyOf(names, 2) : names;
        }
    }

    /** The shop's list, from its stand-in server (stopped after the test). */
    private List<ShopTemplateData> shopList() throws Exception {
        server = ShopServer.start(0, new File("stubs/shop-server/data"), 0);
        // The list URL is built from the port the server actually bound, read back from its
        // address.
        URL list = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/sign?start=0");
        InputStream in = list.openStream();
        String json = new String(TemplateFileHelper.readAllBytes(in), StandardCharsets.UTF_8);
        in.close();
        // fastjson maps the response to ShopTemplateDataList; its data array is the pack list in
        // shop order, which the tests index by position.
        return JSON.parseObject(json, ShopTemplateDataList.class).getDataArray();
    }

    /** Waits for the saves and deletes queued on the work thread. */
    private static void flushWork() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A handler runs posts in order, so this countDown runs only after every save and delete
        // queued before it; the wait is capped at five seconds.
        MainHandler.getWorkHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
