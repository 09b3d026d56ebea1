/*
 * Robolectric tests that send synthetic touch gestures to the photo editor's sticker view and
 * check its resulting translation and scale. Each test opens the editor through the launcher
 * helper. It then feeds events through touch in the order a real gesture produces them: down
 * first, then pointer-down for a second finger, then move. A one-finger drag must move the view
 * without scaling it. A two-finger spread must scale it without moving it.
 */
package com.lanbenex.photocollageeffect.multitouch;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.photoeditor.PhotoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchListnerTest {

    @Test
    public void oneFingerMovesTheViewByItsTravel() {
        View sticker = editorSticker();
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        // The finger went from (10,10) to (60,40), so the expected travel is 60-10 = 50 across and
        // 40-10 = 30 down.
        assertEquals(50, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);
        assertEquals(1, sticker.getScaleX(), 0.01);
    }

    @Test
    public void twoFingersSpreadingApartScaleTheView() {
        View sticker = editorSticker();
        touch(sticker, MotionEvent.ACTION_DOWN, 60, 80);
        // The pointer index 1 shifted into the action bits marks the second finger as the one
        // going down; the fingers start 40 apart, at x 60 and 100.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                60, 80, 100, 80);
        // The fingers move to x 40 and 120, so their spacing grows from 40 to 80, a factor of 2.
        // Their midpoint stays at x 80, which is why no translation is expected.
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 80, 120, 80);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(2, sticker.getScaleY(), 0.01);
        assertEquals(0, sticker.getTranslationX(), 0.01);
    }

    private static View editorSticker() {
        return Screens.openFromLauncher(R.id.button_photo_editor, PhotoEditor.class)
                .findViewById(R.id.sticker_view);
    }

    /** Sends the view an event with one pointer per x, y pair, in the view's own coordinates. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair; integer division drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids run 0..count-1, so each pointer's id equals its index in the event.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch has finished with it.
        event.recycle();
    }
}
