/*
 * Gets one image for the caller and returns a processed copy. onCreate reads its options from the
 * starting intent and at once starts either the camera, writing to camera.jpg in the external
 * cache, or the gallery. onActivityResult turns the reply into a source Uri and runs crop on it.
 * It then finishes with RESULT_OK and the file Uri under "path", or with RESULT_CANCELED when the
 * user backs out or the image cannot be read or written.
 */
package com.lanbenex.photocollageeffect.croping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.lanbenex.photocollageeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, crops it centred to the locked
 * aspect ratio, scales it down to the maximum size, and returns the JPEG's Uri under "path".
 */
public class ImagePickerActivity extends Activity {
    /**
     * Each is both the "image_picker_option" value callers send and the request code, so
     * onActivityResult tells the two sources apart by requestCode alone.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    private boolean lockAspectRatio, setBitmapMaxWidthHeight;
    private int aspectRatioX, aspectRatioY, maxWidth, maxHeight;
    private File cameraFile;

    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        // Item order fixes which: index 0 is the camera, any other index the gallery.
        String[] options = {context.getString(R.string.camera), context.getString(R.string.gallery)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_picture)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the extras are missing: no ratio lock, a 1:1 ratio, and no size cap. The 1000 by
        // 1000 limit applies only when set_bitmap_max_width_height is true.
        lockAspectRatio = intent.getBooleanExtra("lock_aspect_ratio", false);
        aspectRatioX = intent.getIntExtra("aspect_ratio_x", 1);
        aspectRatioY = intent.getIntExtra("aspect_ratio_Y", 1);
        setBitmapMaxWidthHeight = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        maxWidth = intent.getIntExtra("max_width", 1000);
        maxHeight = intent.getIntExtra("max_height", 1000);
        // A fixed path, so each capture overwrites the last one. onActivityResult can rebuild the
        // same Uri without anything from the camera's reply.
        cameraFile = new File(getExternalCacheDir(), "camera.jpg");

        // Any other value, including the -1 of a missing extra, opens the gallery.
        if (intent.getIntExtra("image_picker_option", -1) == REQUEST_IMAGE_CAPTURE) {
            // The camera app writes into a file:// Uri of ours, which the empty VmPolicy allows.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(camera, REQUEST_IMAGE_CAPTURE);
        } else {
            Intent gallery = new Intent(Intent.ACTION_PICK).setType("image/*");
            startActivityForResult(gallery, REQUEST_GALLERY_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri source = null;
        if (resultCode == RESULT_OK) {
            // The camera's reply carries no data, so its image is read from cameraFile. The
            // gallery's Uri comes from data, and a null data ends as cancelled.
            source = requestCode == REQUEST_IMAGE_CAPTURE ? Uri.fromFile(cameraFile)
                    : data != null ? data.getData() : null;
        }
        File cropped = source == null ? null : crop(source);
        if (cropped == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(cropped)));
        }
        finish();
    }

    /** Writes the cropped and scaled image as a JPEG in the cache; null when it can't be read. */
    private File crop(Uri source) {
        Bitmap bitmap;
        // try-with-resources closes the stream even when reading throws. A decode failure returns
        // null instead of throwing, hence the next check.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (lockAspectRatio) {
            // The largest centred x:Y rectangle inside the image.
            int cropWidth = width, cropHeight = width * aspectRatioY / aspectRatioX;
            // Example, 1:1 on a 400 by 200 image: cropHeight starts at 400, which is too tall. The
            // crop becomes 200 by 200 at offset (100, 0).
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * aspectRatioX / aspectRatioY;
            }
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    cropWidth, cropHeight);
            width = cropWidth;
            height = cropHeight;
        }
        // Only shrinks, never enlarges, and applies one factor to both sides. For example, 2000 by
        // 2000 against a 1000 cap gives scale 0.5 and 1000 by 1000.
        if (setBitmapMaxWidthHeight && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
                    Math.round(height * scale), true);
        }
        // The timestamp keeps results from overwriting each other. They go to the internal cache,
        // not beside camera.jpg.
        File file = new File(getCacheDir(), "picked" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
