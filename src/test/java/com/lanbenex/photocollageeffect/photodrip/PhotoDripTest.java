/*
 * Robolectric test for the drip screen. It opens the screen from the launcher and shows the
 * sticker strip. It taps the tenth sticker, checks that the sticker view now shows drip_10, and
 * then saves and shares through the shared helper into the drip folder.
 */
package com.lanbenex.photocollageeffect.photodrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.util.AdClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoDripTest {

    @Test
    public void aDripStickerIsSavedIntoTheDripFolder() {
        Screens.grantPermissions();
        PhotoDrip drip = Screens.openFromLauncher(R.id.button_photo_drip, PhotoDrip.class);
        drip.findViewById(R.id.button_sticker).performClick();
        RecyclerView stickers = drip.findViewById(R.id.recycler_view_horizontal_sticker);
        // Scrolls and then idles the looper so the row at position 9 is laid out; an unbound row
        // would give a null holder.
        stickers.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        stickers.findViewHolderForAdapterPosition(9).itemView.performClick();
        ImageView sticker = drip.findViewById(R.id.sticker_view);
        // Position 9 shows drip_10, the drawable whose number is one more than its position.
        assertEquals(R.drawable.drip_10, shadowOf(sticker.getDrawable()).getCreatedFromResId());

        Screens.saveAndShare(drip, AdClass.folder_name_PhotoDrip, 2);
    }
}
