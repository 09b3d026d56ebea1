/*
 * Helpers the tests share to drive the app as a user would. grantPermissions must run before a
 * screen checks permissions. openFromLauncher and choosePhotoSource replay the taps that lead to a
 * screen and to the picker's intent. MediaProvider answers the media calls that the camera flow
 * makes, and saveAndShare checks what a save leaves behind. jpeg, sizeOf and waitForPicasso make,
 * measure and wait for images.
 */
package com.lanbenex.photocollageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.lanbenex.photocollageeffect.mycreation.ShareMyCreationImage;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as a user would: grant permissions, tap launcher buttons, make photos. */
public final class Screens {
    /**
     * The same three permissions, in the same order, as the app's Permission class.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The launcher's buttons for collage sets 0..6. */
    public static final int[] COLLAGE_BUTTONS = {R.id.button_collage_1, R.id.button_collage_2,
            R.id.button_collage_3, R.id.button_collage_4, R.id.button_collage_5,
            R.id.button_collage_6, R.id.button_collage_7};

    private Screens() {
    }

    public static void grantPermissions() {
        // Granted on the application, so every activity built later in the same test sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Taps the launcher's button and starts the screen that it asks for. */
    public static <T extends Activity> T openFromLauncher(int button, Class<T> screen) {
        // A fresh MainActivity each call, so no started intent is left over from an earlier tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the capture button and chooses 0 camera or 1 gallery; returns the picker's intent. */
    public static Intent choosePhotoSource(Activity screen, int option) {
        screen.findViewById(R.id.button_capture_image).performClick();
        // The dialog most recently shown in the test, which is the one the tap just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(option);
        // Removes and returns the intent that the chosen option started for a result.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /**
     * The system's media provider, which Robolectric lacks. An app that targets SDK 29 and starts
     * the camera with a file Uri has that file scanned into a content Uri, which the camera then
     * writes through: this one maps each scanned file to such a Uri.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * A file's index in this list is its Uri's last path segment, so entries are only ever
         * added.
         */
        private final List<File> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    Uri.parse("content://media/external/file/" + (scanned.size() - 1)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reverses call: segment 0 opens scanned.get(0), in the access mode the caller asked
            // for.
            return ParcelFileDescriptor.open(scanned.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // The remaining operations are not used by the camera flow and return nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Taps save and checks that one Image<millis>.jpg was written in the folder, the folder
     * preference took the screen's value, and the share screen opened with the file's path.
     */
    public static File saveAndShare(Activity screen, String folder, int folderValue) {
        screen.findViewById(R.id.button_sticker_save).performClick();
        // The folder must hold no earlier saves, since exactly one file is expected.
        File[] saved = new File(screen.getExternalFilesDir(null), folder).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
        // The trailing space is part of the expected toast text.
        assertEquals("Saved Your Creation ", ShadowToast.getTextOfLatestToast());
        assertEquals(folderValue, MyUtilClass.getInstance().sharedPreferenceReturningInteger(screen,
                KeyName_Intent_SharedPreferance.myCreation_folderName));
        assertEquals(saved[0].getAbsolutePath(), MyUtilClass.getInstance()
                .sharedPreferenceReturningString(screen, KeyName_Intent_SharedPreferance.share_this_image));
        assertEquals(ShareMyCreationImage.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return saved[0];
    }

    public static File jpeg(File file, int width, int height) throws IOException {
        // mkdirs creates any missing folders and does nothing if they already exist.
        file.getParentFile().mkdirs();
        jpeg(new FileOutputStream(file), width, height);
        return file;
    }

    public static void jpeg(OutputStream out, int width, int height) throws IOException {
        // Closes the given stream when done, even on failure, so callers hand over ownership.
        try (OutputStream closing = out) {
            // A blank bitmap of the requested size; the tests only measure its dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, closing);
        }
    }

    public static BitmapFactory.Options sizeOf(File file) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled. No pixels are decoded and decodeFile returns
        // null, so the options object is the result.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        return size;
    }

    /** Picasso delivers on the main looper after a short batch delay. */
    public static Bitmap waitForPicasso(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            // The real sleep lets the loader's background threads work. idleFor then moves the
            // main looper's clock on by 250 ms, so posted and delayed deliveries run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
