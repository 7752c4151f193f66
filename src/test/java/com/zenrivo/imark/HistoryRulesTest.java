/*
 * Tests JsonListFile, a capped, newest-first string list kept as JSON in the app's files,
 * including its asynchronous load on the work thread. It also tests HistoryAdapter's icon for each
 * row type and ImageUriHelper's coordinate text. The write helper puts raw text in a private file,
 * and the load helper returns only after the load listener has fired.
 */
package com.zenrivo.imark;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

/** The rules under the text and place screens: their history lists, rows and coordinates. */
public class HistoryRulesTest extends AppTest {

    @Test
    public void aHistoryListPutsTheNewestFirstOnceAndKeepsItsSize() throws Exception {
        JsonListFile list = new JsonListFile("t.db");
        // Adding a again moves it to the front instead of storing it twice: a, b, c, a gives a, c,
        // b.
        for (String record : new String[] { "a", "b", "c", "a" }) {
            list.addRecord(record);
        }
        assertEquals(Arrays.asList("a", "c", "b"), list.getRecords());
        // promoteRecord(2) moves the third record, b, to the front.
        list.promoteRecord(2);
        assertEquals(Arrays.asList("b", "a", "c"), list.getRecords());
        list.promoteRecord(3); // past the end: nothing
        assertEquals(Arrays.asList("b", "a", "c"), list.getRecords());

        // a stored list longer than the size is cut at its end when read
        write("t.db", "{\"cacheSize\":20,\"stringList\":[\"a\",\"b\",\"c\",\"d\"]}");
        // The size passed to loadAndTrim, 3, wins over the stored cacheSize of 20, so d is dropped
        // from the end.
        JsonListFile stored = load("t.db", 3);
        assertEquals(Arrays.asList("a", "b", "c"), stored.getRecords());
        stored.addRecord("e"); // the oldest makes room
        assertEquals(Arrays.asList("e", "a", "b"), stored.getRecords());

        // Content that doesn't parse loads as an empty list instead of failing.
        write("bad.db", "not json");
        assertEquals(new ArrayList<String>(), load("bad.db", 3).getRecords());
    }

    @Test
    public void aRecordAddedBeforeTheListIsReadIsKeptAndSaved() throws Exception {
        write("t.db", "{\"cacheSize\":20,\"stringList\":[\"a\",\"b\"]}");
        // The latch keeps the work thread busy, so the load queued by loadAndTrim cannot start
        // until the records below have been added and saved.
        CountDownLatch reading = new CountDownLatch(1);
        MainHandler.getWorkHandler().post(() -> {
            try {
                reading.await(); // the work thread is busy until the record is added
            } catch (InterruptedException e) {
            }
        });
        JsonListFile list = new JsonListFile("t.db");
        boolean[] loaded = { false };
        list.setLoadListener(() -> loaded[0] = true);
        list.loadAndTrim(3);
        // b is also in the file, yet ends up once. The merged list keeps the records added in
        // memory ahead of the file's: c, b, then a.
        list.addRecord("b");
        list.addRecord("c");
        list.save();
        // Releasing the latch lets the work thread run what was queued behind it.
        reading.countDown();
        idleUntil(() -> loaded[0]);
        assertEquals(Arrays.asList("c", "b", "a"), list.getRecords());
        // Reading the file afresh shows the merged list was written, not just the two added
        // records.
        assertEquals(Arrays.asList("c", "b", "a"), load("t.db", 3).getRecords());
    }

    @Test
    public void historyRowsShowTheIconOfTheirType() {
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        for (int type = 1; type <= 5; type++) {
            HistoryItem item = new HistoryItem();
            item.setType(type);
            item.setText("row " + type);
            items.add(item);
        }
        HistoryAdapter adapter = new HistoryAdapter(IApplication.instance, items);
        FrameLayout parent = new FrameLayout(IApplication.instance);
        int blue = Color.rgb(33, 150, 243), grey = Color.rgb(158, 158, 158), orange = Color.rgb(255, 152, 0);
        // Entry i is the expected icon colour for type i + 1; entry 0 is unused because type 1
        // shows no icon.
        int[] colours = { 0, blue, grey, orange, blue };

        View hidden = adapter.getView(0, null, parent);
        assertEquals(View.INVISIBLE, icon(hidden).getVisibility()); // type 1
        for (int i = 1; i < 5; i++) {
            ImageView icon = icon(adapter.getView(i, null, parent));
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(colours[i], ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16));
        }
        // a hidden row's view, used again for a history row, shows its icon
        assertEquals(View.VISIBLE, icon(adapter.getView(2, hidden, parent)).getVisibility());
    }

    @Test
    public void coordinatesAreDegreesAndWholeMinutesWithFixedSuffixes() {
        // 0.2304 of a degree is 13.8 minutes and is shown as 13, so minutes are cut down, not
        // rounded; 121.4737 gives 28.4, shown as 28.
        assertEquals("31°13′N,121°28′E", ImageUriHelper.formatCoordinates(31.2304f, 121.4737f));
    }

    private static ImageView icon(View row) {
        return (ImageView) row.findViewById(R.id.img_icon);
    }

    /**
     * Loads the named file trimmed to size, and returns only after the load listener has fired.
     */
    private static JsonListFile load(String name, int size) throws Exception {
        JsonListFile list = new JsonListFile(name);
        boolean[] loaded = { false };
        list.setLoadListener(() -> loaded[0] = true);
        list.loadAndTrim(size);
        idleUntil(() -> loaded[0]);
        return list;
    }

    private static void write(String name, String text) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app and its old content is
        // replaced.
        FileOutputStream out = IApplication.instance.openFileOutput(name, 0);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
