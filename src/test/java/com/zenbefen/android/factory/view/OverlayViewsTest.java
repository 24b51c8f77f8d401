/*
 * Exercises sticker, picture-in-picture and caption overlays on a 320 x 180 canvas by feeding them
 * synthetic MotionEvents and direct setter calls. It checks the pixel points, widths, rotations
 * and scales the objects report, plus translate values that are offsets from the canvas centre
 * divided by half the canvas size, with up positive. The helpers build drags and taps and find a
 * corner handle by scanning a grid with the object's own hit test. Pictures and their JSON style
 * files come from EditKit, and listeners append to heard so the order of events can be asserted.
 */
package com.zenbefen.android.factory.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.factory.EditKit;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionView;
import com.zenbefen.android.factory.view.pip.PipObject;
import com.zenbefen.android.factory.view.pip.PipUtils;
import com.zenbefen.android.factory.view.pip.PipView;
import com.zenbefen.android.factory.view.sticker.StickerObject;
import com.zenbefen.android.factory.view.sticker.StickerUtils;
import com.zenbefen.android.factory.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** The overlay views on a 320 x 180 preview, as the editor screens hand them to the engine. */
@RunWith(RobolectricTestRunner.class)
public class OverlayViewsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();

    /** Down, one move and up: a slow drag (200 ms), or a tap when from and to are the same. */
    private static void drag(View view, PointF from, float toX, float toY, long upAt) {
        // Every event uses downTime 0, so the up's event time is the gesture's duration: 50 for a
        // tap, 200 for a drag.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        if (from.x != toX || from.y != toY) {
            view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, upAt, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A quick tap (50 ms). */
    private static void tap(View view, PointF at) {
        drag(view, at, at.x, at.y, 50);
    }

    /** Where a corner's icon is: the middle of the points that hit it. */
    private static PointF corner(Corner corner) {
        float x = 0;
        float y = 0;
        int n = 0;
        // Scans from -50 to 399 in x and -50 to 249 in y, so handles lying partly off the 320 x
        // 180 canvas are still found. If nothing hits, n is 0 and both coordinates come out NaN.
        for (int i = -50; i < 400; i++) {
            for (int j = -50; j < 250; j++) {
                if (corner.hit(i, j)) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return new PointF(x / n, y / n);
    }

    /**
     * Lets a lambda bind pointOnCorner to one corner index for the scan.
     */
    private interface Corner {
        boolean hit(float x, float y);
    }

    @Test
    public void aStickerIsDraggedWithinTheCanvasTurnedClickedAndDeleted() throws Exception {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), 320, 180);
        view.setOnStickerListener(new StickerView.OnStickerListener() {
            public void onClick(StickerObject item) {
                heard.add("click");
            }

            public void onScale(StickerObject item, float newScale) {
            }

            public void onDelete(StickerObject item) {
                heard.add("delete");
            }

            public void onConfirm(StickerObject item) {
                heard.add("confirm");
            }

            public void onSelect(StickerObject item) {
                heard.add("select");
            }
        });
        final StickerObject sticker = view.getStickerObject(EditKit.picture("st.png", 100, 100), 320, 180, 5, 0, 0);
        view.addItem(sticker);
        // Moving 50 px right from the centre gives translateX 50 / 160 = 0.3125.
        drag(view, new PointF(160, 90), 210, 90, 200);
        assertEquals(0.3125f, sticker.getTranslateX(), 0.001f);
        // A drag to x 600 would go past the canvas; the point stays at 210.
        drag(view, new PointF(210, 90), 600, 90, 200);
        assertEquals(210, sticker.getPoint().x);

        PointF handle = corner((x, y) -> sticker.pointOnCorner(x, y, 3));
        // Mirrors the handle across the vertical line through the centre (x 210). A corner of a
        // square lies on a diagonal, so the angle changes by 90 degrees at the same distance, and
        // scale is unchanged.
        drag(view, handle, 2 * 210 - handle.x, handle.y, 200);
        assertEquals(90, sticker.getRotation(), 0);
        // The same turn reads 270 from getRealRotation.
        assertEquals(270, sticker.getRealRotation(), 0);
        // The real scale is the 100 px picture over the 180 px canvas height, about 0.556.
        assertEquals(100f / 180, sticker.getRealScale(), 0.01f);

        // The three drags each reported select; these taps on the centre, corner 2 and corner 1
        // report click, confirm and delete, and the delete empties the list.
        tap(view, new PointF(210, 90));
        tap(view, corner((x, y) -> sticker.pointOnCorner(x, y, 2)));
        tap(view, corner((x, y) -> sticker.pointOnCorner(x, y, 1)));
        assertTrue(view.getStickerObjectList().isEmpty());
        assertEquals("[select, select, select, click, confirm, delete]", heard.toString());
    }

    @Test
    public void aPipIsResizedByItsHandleAndMovedForTheEngine() throws Exception {
        PipView view = new PipView(RuntimeEnvironment.getApplication(), 320, 180);
        String picture = EditKit.picture("pip.png", 160, 90);
        final PipObject pip = view.getPipObject(picture, picture, true, 320, 180, 5, 0, 0);
        view.addItem(pip);
        // A 160 x 90 picture on a 320-wide canvas gives a real scale of 160 / 320 = 0.5.
        assertEquals(0.5f, pip.getRealScale(), 0.001f);

        PointF handle = corner((x, y) -> pip.pointOnCorner(x, y, 3));
        // Pulls the handle 1.5 times as far from the centre (160, 90), so the scale goes from 0.5
        // to 0.75.
        drag(view, handle, 160 + (handle.x - 160) * 1.5f, 90 + (handle.y - 90) * 1.5f, 200);
        assertEquals(0.75f, pip.getRealScale(), 0.01f);
        drag(view, new PointF(160, 90), 200, 60, 200);
        // Moving to (200, 60) gives translateX 40 / 160 = 0.25 and translateY 30 / 90 = 1/3,
        // positive because the move is upward.
        assertEquals(0.25f, pip.getTranslateX(), 0.001f);
        assertEquals(1 / 3f, pip.getTranslateY(), 0.001f);
    }

    @Test
    public void aPipIsPlacedFromACornerMovedToAPointTakesAnotherPictureAndItsScale() throws Exception {
        PipView view = new PipView(RuntimeEnvironment.getApplication(), 320, 180);
        // The view is laid out at 320 x 180 before the getPipObject overload that takes no canvas
        // size is called.
        view.layout(0, 0, 320, 180);
        String small = EditKit.picture("small.png", 160, 90);
        // For RIGHTBOTTOM, 40 and 30 are measured in from the right and bottom edges: 320 - 40 =
        // 280 and 180 - 30 = 150. RIGHTTOP keeps y at 30.
        assertEquals(new Point(280, 150), view.getPipObject(small, small, true, PipUtils.RIGHTBOTTOM, 40, 30).getPoint());
        PipObject pip = view.getPipObject(small, small, true, 320, 180, PipUtils.RIGHTTOP, 40, 30);
        assertEquals(new Point(280, 30), pip.getPoint());
        pip.setPoint(new Point(100, 60));
        // x 100 is 60 left of the centre: -60 / 160 = -0.375.
        assertEquals(-0.375f, pip.getTranslateX(), 0.001f);

        String big = EditKit.picture("big.png", 1280, 720);
        pip.updateSrcBm(big, big, true, 320, 180);
        // The 1280 x 720 picture reports a width of 320, the canvas width, while the small one
        // keeps its own 160.
        assertEquals(320, pip.getWidth());
        pip.updateSrcBm(small, small, true, 320, 180);
        assertEquals(160, pip.getWidth());

        String tall = EditKit.picture("tall.png", 90, 160);
        pip.updateSrcBm(tall, tall, true, 320, 180);
        pip.setRealScale(0.5f);
        // After a tall 90 x 160 picture is loaded, a real scale set directly reads back unchanged.
        assertEquals(0.5f, pip.getRealScale(), 0.001f);
    }

    @Test
    public void aStickerIsPlacedFromACornerMovedToAPointTakesAnotherPictureAndItsScale() throws Exception {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), 320, 180);
        view.layout(0, 0, 320, 180);
        String small = EditKit.picture("small.png", 100, 100);
        // The same corner rule as for a PIP: 40 in from the right and 30 up from the bottom gives
        // (280, 150).
        assertEquals(new Point(280, 150), view.getStickerObject(small, StickerUtils.RIGHTBOTTOM, 40, 30).getPoint());
        StickerObject sticker = view.getStickerObject(small, 320, 180, StickerUtils.RIGHTTOP, 40, 30);
        assertEquals(new Point(280, 30), sticker.getPoint());
        sticker.setPoint(new Point(100, 60));
        assertEquals(-0.375f, sticker.getTranslateX(), 0.001f);

        String big = EditKit.picture("big.png", 1280, 720);
        sticker.updateSrcBm(big, 320, 180);
        assertEquals(320, sticker.getWidth());
        sticker.updateSrcBm(small, 320, 180);
        // The 100 x 100 picture keeps its own width of 100, while the big one reports 320.
        assertEquals(100, sticker.getWidth());

        sticker.setRealScale(0.5f);
        assertEquals(0.5f, sticker.getRealScale(), 0.001f);
    }

    @Test
    public void aCaptionReadsItsStyleScalesByTheHandleIsDeletedMovedAndTakesAnotherPicture() throws Exception {
        String image = EditKit.picture("cs.png", 300, 100);
        // The style JSON sits beside the picture, with the same name change that getJsonPath is
        // checked against.
        try (FileWriter json = new FileWriter(image.replace("cs.png", "c.json"))) {
            json.write("{\"head_ms\":400,\"tail_ms\":600,\"rect\":{\"left\":20,\"top\":85,\"right\":280,\"bottom\":15}}");
        }
        CaptionView view = new CaptionView(RuntimeEnvironment.getApplication(), 320, 180);
        view.setOnCaptionListener(new CaptionView.OnCaptionListener() {
            public void onClick(CaptionObject caption) {
            }

            public void onSelect(CaptionObject caption) {
            }

            public void onDelete(CaptionObject caption) {
                heard.add("delete");
            }

            public void onConfirm(CaptionObject caption) {
            }

            public void onScale(CaptionObject caption, float scale) {
                heard.add("scale");
            }
        });
        final CaptionObject caption = view.getCaptionObject(image, "字幕", 320, 180, 5, 0, 0);
        view.addItem(caption);
        assertTrue(caption.getJsonPath().endsWith("c.json"));
        // head_ms 400 plus tail_ms 600 make 1000.
        assertEquals(1000, caption.getHeadTime() + caption.getTailTime());
        assertEquals(0, caption.getTranslateX(), 0.001f);
        // translateY -0.5 puts the caption's centre 45 px below the canvas middle, at y 135, which
        // is the point the handle drag scales about.
        assertEquals(-0.5f, caption.getTranslateY(), 0.001f);

        PointF handle = corner((x, y) -> caption.pointOnCorner(x, y, 3));
        // Pulls the handle to 0.8 of its distance from (160, 135), so the scale becomes about 0.8
        // and onScale fires.
        drag(view, handle, 160 + (handle.x - 160) * 0.8f, 135 + (handle.y - 135) * 0.8f, 200);
        assertEquals(0.8f, caption.getScale(), 0.02f);
        // Tapping corner 1 deletes the caption, so the heard list ends with scale then delete.
        tap(view, corner((x, y) -> caption.pointOnCorner(x, y, 1)));
        assertTrue(view.getCaptionObjectList().isEmpty());
        assertEquals("[scale, delete]", heard.toString());

        // Moved to a point; a big picture and then a small one are each decoded at their own size.
        caption.setPoint(new Point(80, 45));
        // x 80 is 80 left of the centre: -80 / 160 = -0.5.
        assertEquals(-0.5f, caption.getTranslateX(), 0.001f);
        String big = EditKit.picture("bs.png", 1280, 720);
        // The big picture needs its own JSON file, named by the same rule, before updateSrcBm
        // loads it.
        try (FileWriter json = new FileWriter(big.replace("bs.png", "b.json"))) {
            json.write("{\"rect\":{\"left\":80,\"top\":640,\"right\":1200,\"bottom\":80}}");
        }
        caption.updateSrcBm(big, 320, 180);
        assertEquals(320, caption.getWidth());
        caption.updateSrcBm(image, 320, 180);
        assertEquals(300, caption.getWidth());
    }
}
