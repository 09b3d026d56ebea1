/*
 * Drives ImagePickerActivity the way the photo editor starts it, then checks the result it
 * finishes with. Each test builds the picker from the intent the editor's dialog produced. It
 * answers the camera or gallery request with receiveResult, then reads the returned file's pixel
 * size or the cancelled result.
 */
package com.lanbenex.photocollageeffect.croping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.photoeditor.PhotoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Test
    public void aGalleryPictureComesBackCroppedToASquare() throws IOException {
        ImagePickerActivity picker = openPicker(1);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // A 400 by 200 image under a 1:1 crop becomes the largest centred square, 200 by 200.
        File picked = Screens.jpeg(new File(picker.getCacheDir(), "gallery.jpg"), 400, 200);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertReturnedSize(picker, 200, 200);
    }

    @Test
    public void aCameraPhotoComesBackCroppedAndScaledDown() throws IOException {
        // Registered before the picker starts, under the media authority, so resolver calls for
        // media Uris reach Screens.MediaProvider.
        Robolectric.setupContentProvider(Screens.MediaProvider.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = openPicker(0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera by writing a 3000 by 2000 photo to the Uri the picker asked for. The
        // picker crops it to 2000 by 2000 and halves that to the 1000 by 1000 cap.
        Screens.jpeg(picker.getContentResolver().openOutputStream(output), 3000, 2000);
        // A camera reply carries no data; the picker reads its own file.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertReturnedSize(picker, 1000, 1000);
    }

    @Test
    public void aCancelledPickIsCancelled() {
        ImagePickerActivity picker = openPicker(1);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /** Starts the picker as the editor's dialog does for option 0 camera or 1 gallery. */
    private static ImagePickerActivity openPicker(int option) {
        Screens.grantPermissions();
        PhotoEditor editor = Screens.openFromLauncher(R.id.button_photo_editor, PhotoEditor.class);
        Intent intent = Screens.choosePhotoSource(editor, option);
        assertEquals(option, intent.getIntExtra("image_picker_option", -1));
        // setup runs onCreate, which at once starts the camera or gallery, so the next request for
        // a result is that one.
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
    }

    private static void assertReturnedSize(ImagePickerActivity picker, int width, int height) {
        ShadowActivity finished = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, finished.getResultCode());
        Uri path = finished.getResultIntent().getParcelableExtra("path");
        // path is a file Uri, so getPath gives the file on disk.
        BitmapFactory.Options size = Screens.sizeOf(new File(path.getPath()));
        assertEquals(width, size.outWidth);
        assertEquals(height, size.outHeight);
    }
}
