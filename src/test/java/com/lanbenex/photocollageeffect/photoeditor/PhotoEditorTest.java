/*
 * Robolectric tests for the photo editor. A photo picked through the cropping picker shows as a
 * square, and a later cancelled pick leaves it unchanged. Tapping stickers replaces the sticker
 * drawable, and save writes a file and then shares it. The pick crosses two activities: the
 * editor's picker intent starts ImagePickerActivity, that activity's own gallery request is
 * answered with a JPEG, and its result code and intent are passed back to the editor. The second
 * test checks the failing saves: without permissions, capture only requests them and save writes
 * nothing; with permissions but a file blocking the folder, save shows a toast.
 */
package com.lanbenex.photocollageeffect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.croping.ImagePickerActivity;
import com.lanbenex.photocollageeffect.util.AdClass;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    @Test
    public void aPickedPhotoAndAStickerAreSavedAndShared() throws Exception {
        // Registers Picasso's provider so Picasso has a context when the editor loads the picked
        // photo.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Screens.grantPermissions();
        PhotoEditor editor = Screens.openFromLauncher(R.id.button_photo_editor, PhotoEditor.class);
        ImageView photo = editor.findViewById(R.id.image_view_camera_gallery);

        // The helper returns the intent the editor starts, which is then used to build the picker
        // activity.
        Intent pickerIntent = Screens.choosePhotoSource(editor, 1);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent)
                .setup().get();
        File picked = Screens.jpeg(new File(editor.getCacheDir(), "gallery.jpg"), 400, 200);
        // The picker's own gallery request is answered with a 400 by 200 JPEG.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Forwards the picker's result to the editor as if the picker had returned it.
        shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        Bitmap shown = Screens.waitForPicasso(photo);
        // The 400 by 200 pick is shown as 200 by 200, a square the size of its shorter side.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());

        Drawable before = photo.getDrawable();
        shadowOf(editor).receiveResult(Screens.choosePhotoSource(editor, 1), Activity.RESULT_CANCELED, null);
        // After a cancelled pick the very same drawable is still shown, not merely an equal one.
        assertSame(before, photo.getDrawable());

        RecyclerView stickers = editor.findViewById(R.id.recycler_view_horizontal_sticker);
        editor.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // Idles the looper so the sticker rows are laid out before their holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView sticker = editor.findViewById(R.id.sticker_view);
        // Position 3 shows effect_4 and position 1 shows effect_2, and the second tap replaces the
        // first sticker rather than adding another.
        stickers.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(R.drawable.effect_4, shadowOf(sticker.getDrawable()).getCreatedFromResId());
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.effect_2, shadowOf(sticker.getDrawable()).getCreatedFromResId());
        // A second tap on the sticker button hides the strip with GONE.
        editor.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.GONE, stickers.getVisibility());

        File saved = Screens.saveAndShare(editor, AdClass.folder_name_PhotoEditor, 1);
        assertTrue(Screens.sizeOf(saved).outWidth > 0);
    }

    @Test
    public void aSaveWithoutPermissionsOrAWritableFolderWritesAndOpensNothing() throws IOException {
        PhotoEditor editor = Screens.openFromLauncher(R.id.button_photo_editor, PhotoEditor.class);
        // Without permissions, capture shows no dialog and only requests them, using request code
        // 200.
        editor.findViewById(R.id.button_capture_image).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(200, shadowOf(editor).getLastRequestedPermission().requestCode);

        editor.findViewById(R.id.button_sticker_save).performClick();
        File folder = new File(editor.getExternalFilesDir(null), AdClass.folder_name_PhotoEditor);
        File[] saved = folder.listFiles();
        assertTrue(saved == null || saved.length == 0);

        Screens.grantPermissions();
        // Drops activities started earlier, so the null check below sees only what the blocked
        // save starts.
        shadowOf(editor).clearNextStartedActivities();
        // A file at the folder's path keeps save from writing there, so it shows "Try Again".
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.button_sticker_save).performClick();
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
