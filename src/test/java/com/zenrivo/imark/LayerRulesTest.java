/*
 * Tests LayerBuilder on a 400 x 400 side. It covers how an item's left, right, top and bottom
 * fractions become pixel rects, which layer class each item type gets, and where text and place
 * layers sit for each alignment. It also covers how over-long text is cut, and that a dirty layer
 * is drawn again. The helpers build one-item templates. box sets the type (1 text, 2 image, 4
 * place) and the fractions, and layer builds and draws that item's single layer before the test
 * reads it.
 */
package com.zenrivo.imark;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.zenrivo.imark.edit.template.TGeoItem;
import com.zenrivo.imark.edit.template.TPImageItem;
import com.zenrivo.imark.edit.template.TPItemBase;
import com.zenrivo.imark.edit.template.TPTextItem;
import com.zenrivo.imark.edit.template.WMTemplate;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** LayerBuilder's layers on a 400 x 400 side. */
public class LayerRulesTest extends AppTest {

    @Test
    public void itemRectsAreSharesOfTheSideAndEachTypeGetsItsLayer() {
        // Left 0.25 of 400 gives 100. Right 0.25 is taken from the right edge, 400 - 100 = 300.
        // Top 0.1 gives 40 and bottom 0.5 gives 200.
        assertEquals(new Rect(100, 40, 300, 200), LayerBuilder.getItemRect(image(), 400, 400));
        WMTemplate template = new WMTemplate();
        template.setItems(new ArrayList<TPItemBase>());
        // A template with no items yields no group at all.
        assertNull(LayerBuilder.buildLayer(template, 400, 400));

        // With a path set, each image item's relative path gets that path put in front of it, as
        // the last assertion shows.
        template.setPath("template/01_loveday");
        template.setItems(new ArrayList<TPItemBase>(Arrays.asList(image(), text(0x30, 25, "a"), place(2, 1))));
        GroupLayer group = LayerBuilder.buildLayer(template, 400, 400);
        assertSame(template, group.getTemplate());
        assertTrue(group.getChildren().get(0) instanceof ImageLayer);
        assertTrue(group.getChildren().get(1) instanceof TextLayer);
        assertTrue(group.getChildren().get(2) instanceof AddressLayer);
        // The group's bitmap covers the whole 400 side.
        assertEquals(400, group.obtainBitmap().getWidth());
        assertEquals("template/01_loveday/img/pic.png", template.getItems().get(0).getImgItem().getPath());
    }

    @Test
    public void textGrowsFromItsLeftOrItsRightEdgeOrFromTheCentre() {
        TemplateLayer left = layer(text(1, 25, "#添加你的好心情#"));
        Rect b = left.getBounds();
        // Align 1 pins the text's left edge at 0.1 of 400, which is 40, and grows it rightward by
        // its measured width getX. Its top stays at 200, and it extends down by getY.
        assertEquals(40, b.left);
        assertEquals(40 + (int) left.getX(), b.right);
        assertEquals(200 + (int) left.getY(), b.bottom);
        // The hit rect pads the bounds by 20 px left and right and 44 px above and below.
        assertEquals(new Rect(b.left - 20, b.top - 44, b.right + 20, b.bottom + 44), left.getHitRect());

        TemplateLayer right = layer(text(2, 25, "#添加你的好心情#"));
        // Align 2 pins the right edge at 400 - 40 = 360 and grows the text leftward.
        assertEquals(360, right.getBounds().right);
        assertEquals(360 - (int) right.getX(), right.getBounds().left);

        TemplateLayer centre = layer(text(0x30, 25, "#添加你的好心情#"));
        // Align 0x30 centres the text's width on the middle of the side, 200.
        assertEquals((int) ((400 - centre.getX()) / 2), centre.getBounds().left);
        assertEquals((int) ((400 + centre.getX()) / 2), centre.getBounds().right);

        TemplateLayer place = layer(place(2, 25));
        // Place layers follow the same right-edge rule as text.
        assertEquals(360, place.getBounds().right);
        assertEquals(360 - (int) place.getX(), place.getBounds().left);
    }

    @Test
    public void textOverThreeBytesAPlaceOfMaxLengthIsCutAndAnEmptyPlaceGetsItsPrompt() {
        // A small maxLength cuts the text and appends an ellipsis; with 25 the whole text stays.
        TPItemBase item = text(0x30, 4, "#添加你的好心情#");
        layer(item);
        assertEquals("#添加你的...", item.getTextItem().getText());
        item = text(0x30, 25, "#添加你的好心情#");
        layer(item);
        assertEquals("#添加你的好心情#", item.getTextItem().getText());

        item = place(0x30, 25);
        layer(item);
        // A place with no text gets a prompt, and a maxLength of 2 cuts that prompt too.
        assertEquals("请选择拍摄地点", item.getGeoItem().text);
        item = place(0x30, 2);
        layer(item);
        assertEquals("请选...", item.getGeoItem().text);
        item = place(0x30, 25);
        // A place text that is already set is kept as it is.
        item.getGeoItem().text = "西湖";
        layer(item);
        assertEquals("西湖", item.getGeoItem().text);
    }

    @Test
    public void aSecondLineIsDrawnBelowTheFirstAndADirtyImageIsDrawnAgain() throws Exception {
        // The height of a one-line layer marks the row where a second line would start.
        float one = layer(text(0x30, 25, "好心情")).getY();
        Bitmap two = layer(text(0x30, 25, "好心情\n好心情")).obtainBitmap();
        boolean below = false;
        // Any pixel at or below that row whose red channel is under 0x80 counts as ink of the
        // second line.
        for (int y = (int) one; y < two.getHeight(); y++) {
            for (int x = 0; x < two.getWidth(); x++) {
                below |= Color.red(two.getPixel(x, y)) < 0x80;
            }
        }
        assertTrue(below);

        TPItemBase item = image();
        item.getImgItem().setPath(png(Color.RED));
        TemplateLayer art = layer(item);
        assertEquals(Color.RED, art.obtainBitmap().getPixel(10, 10));
        item.getImgItem().setPath(png(Color.BLUE));
        // After the path changes, setDirty(true) is set, and the next obtainBitmap shows the new
        // file's blue.
        art.setDirty(true);
        assertEquals(Color.BLUE, art.obtainBitmap().getPixel(10, 10));
    }

    /** A 20 x 20 png file of the colour; its path. */
    private static String png(int colour) throws Exception {
        // ARGB_8888 and lossless PNG keep the exact colour, so getPixel compares equal to it.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File file = new File(IApplication.instance.getCacheDir(), colour + ".png");
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The item's layer, drawn once. */
    private static TemplateLayer layer(TPItemBase item) {
        WMTemplate template = new WMTemplate();
        template.setItems(new ArrayList<TPItemBase>(Arrays.asList(item)));
        // The item is the template's only one, so its layer is child 0.
        TemplateLayer layer = LayerBuilder.buildLayer(template, 400, 400).getChildren().get(0);
        layer.obtainBitmap();
        return layer;
    }

    private static TPItemBase image() {
        // With type 2 and side 0.25, the fractions are left and right 0.25, top 0.1 and bottom
        // 0.5.
        TPItemBase item = box(2, 0.25f);
        item.setImgItem(new TPImageItem());
        item.getImgItem().setPath("/img/pic.png");
        return item;
    }

    private static TPItemBase text(int align, int maxLength, String text) {
        TPItemBase item = box(1, 0.1f);
        item.setExtendAlignType(align);
        item.setTextItem(new TPTextItem());
        item.getTextItem().setFontheight(0.03f);
        item.getTextItem().setMaxLength(maxLength);
        item.getTextItem().setText(text);
        return item;
    }

    private static TPItemBase place(int align, int maxLength) {
        TPItemBase item = box(4, 0.1f);
        item.setExtendAlignType(align);
        item.setGeoItem(new TGeoItem());
        // No text is set on the geo item, so the layer fills in its prompt.
        item.getGeoItem().setGeoType(1);
        item.getGeoItem().setFontHeight(0.03f);
        item.getGeoItem().setMaxLength(maxLength);
        return item;
    }

    /** Left and right at side, top 0.1 of image items and 0.5 of the others, bottom 0.5. */
    private static TPItemBase box(int type, float side) {
        TPItemBase item = new TPItemBase();
        item.setType(type);
        item.setLeft(side);
        item.setRight(side);
        item.setTop(type == 2 ? 0.1f : 0.5f);
        item.setBottom(0.5f);
        return item;
    }
}
