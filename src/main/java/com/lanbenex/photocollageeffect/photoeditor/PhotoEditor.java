/*
 * Runs a one-screen photo editor: a captured or picked photo and a chosen sticker sit in one
 * layout, and that layout is saved as a JPEG. A photo comes back from ImagePickerActivity through
 * onActivityResult under REQUEST_IMAGE and is loaded by Picasso. A sticker arrives as an index
 * from StickerItemAdapter through the StickerWhenClicked callback. Saving snapshots the layout and
 * writes it into the app's external files folder. It records the path in the shared file field,
 * which the save button and the interstitial's close handler both read to choose the next screen.
 */
package com.lanbenex.photocollageeffect.photoeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;
import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.croping.ImagePickerActivity;
import com.lanbenex.photocollageeffect.multitouch.MultiTouchListner;
import com.lanbenex.photocollageeffect.mycreation.MyCreation;
import com.lanbenex.photocollageeffect.mycreation.ShareMyCreationImage;
import com.lanbenex.photocollageeffect.util.AdClass;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;
import com.lanbenex.photocollageeffect.util.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoEditor extends Activity implements StickerWhenClicked {
    private ImageView image_view_camera_gallery;
    private RelativeLayout ap_relative_layout;
    private ImageView sticker_view;
    /**
     * Fifteen sticker drawables in display order. The adapter gets this same array, so a clicked
     * position indexes straight back into it.
     */
    private int[] sticker_items = {
            R.drawable.effect_1,
            R.drawable.effect_2,
            R.drawable.effect_3,
            R.drawable.effect_4,
            R.drawable.effect_5,
            R.drawable.effect_6,
            R.drawable.effect_7,
            R.drawable.effect_8,
            R.drawable.effect_9,
            R.drawable.effect_10,
            R.drawable.effect_11,
            R.drawable.effect_12,
            R.drawable.effect_13,
            R.drawable.effect_14,
            R.drawable.effect_15,

    };
    public StickerItemAdapter stickerItemAdapter;
    private RecyclerView recycler_view_horizontal_sticker;
    private StickerWhenClicked stickerWhenClicked;
    /**
     * Holds the state the next sticker-button click applies, not the current one: starting true
     * means the first click shows the list and the second hides it.
     */
    private boolean isStickerRecyclerViewVisible = true;
    /**
     * Most recent JPEG written by myImage or shareImage. It is null until a save runs, and is read
     * afterwards to pick between the share screen and MyCreation.
     */
    private File file;

    private Permission permission=new Permission();
    private InterstitialAd mInterstitialAd;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor);

        // ADD MOB BANNER
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Loads the interstitial once per activity creation; the save button shows it only if
        // loading has finished by then.
        interstitialAd_Calling();

        // The activity itself receives sticker clicks, so the adapter calls back into
        // onStickerWhenClickListner.
        stickerWhenClicked = this;
        sticker_view = findViewById(R.id.sticker_view);
        // The photo and the sticker each get their own MultiTouchListner instance, so no listener
        // state is shared between the two views.
        sticker_view.setOnTouchListener(new MultiTouchListner());
        image_view_camera_gallery = findViewById(R.id.image_view_camera_gallery);
        image_view_camera_gallery.setOnTouchListener(new MultiTouchListner());

        recycler_view_horizontal_sticker = findViewById(R.id.recycler_view_horizontal_sticker);

        ap_relative_layout = findViewById(R.id.ap_relative_layout);

        stickerItemAdapter = new StickerItemAdapter(this, sticker_items, stickerWhenClicked);

        recycler_view_horizontal_sticker.setAdapter(stickerItemAdapter);
        // Horizontal, non-reversed list of sticker thumbnails.
        recycler_view_horizontal_sticker.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


        findViewById(R.id.button_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStickerRecyclerViewVisible)
                    recycler_view_horizontal_sticker.setVisibility(View.VISIBLE);
                else
                    recycler_view_horizontal_sticker.setVisibility(View.GONE);

                isStickerRecyclerViewVisible = !isStickerRecyclerViewVisible;
            }
        });
        findViewById(R.id.button_sticker_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only after a successful save; a false return, from missing
                // permission or a failed write, leaves the user on this screen.
                if (storeImage()) {
                    // Stores the integer 1 under the myCreation_folderName key after every
                    // successful save.
                    MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(PhotoEditor.this, KeyName_Intent_SharedPreferance.myCreation_folderName, 1);
                    // If the interstitial is ready it is shown and navigation is left to its
                    // onAdClosed handler; otherwise the same navigation runs right away.
                    if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                        mInterstitialAd.show();
                    } else {
                        // A saved path longer than ten characters is handed to
                        // ShareMyCreationImage through shared preferences; otherwise MyCreation
                        // opens. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the
                        // target on the back stack instead of stacking a new one.
                        if (file.getAbsolutePath().length() > 10) {
                            MyUtilClass.getInstance().sharedPreferenceAcceptingString(PhotoEditor.this,KeyName_Intent_SharedPreferance.share_this_image,file.getAbsolutePath());
                            startActivity(new Intent(getApplicationContext(), ShareMyCreationImage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            startActivity(new Intent(getApplicationContext(), MyCreation.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                }
            }
        });

        findViewById(R.id.button_capture_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker dialog is offered only once Permission reports access. Otherwise a
                // request is made, and the user must tap again after granting, since this class
                // handles no permission result.
                if (permission.checkPermission(PhotoEditor.this)) {
                    showImagePickerOptions();
                } else {
                    permission.requestPermission(PhotoEditor.this);
                }
            }
        });
    }

    @Override
    public void onStickerWhenClickListner(int index) {
        // index is the adapter position, from 0 to 14. The sticker view shows one sticker at a
        // time, replacing any earlier one.
        sticker_view.setImageResource(sticker_items[index]);
    }

    private void showImagePickerOptions() {
        // Each dialog choice opens ImagePickerActivity in its own mode, and both report back under
        // REQUEST_IMAGE.
        ImagePickerActivity.showImagePickerOptions(PhotoEditor.this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }


    private void launchCameraIntent() {
        Intent intent = new Intent(PhotoEditor.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_IMAGE_CAPTURE);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        // Locks the crop to a 1:1 square.
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Caps the captured bitmap at 1000 by 1000 pixels; the gallery path sets no such cap.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(PhotoEditor.this, ImagePickerActivity.class);
        // Gallery path: the same square crop as the camera path, but without its size limit.
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_GALLERY_IMAGE);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results for other request codes are ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // ImagePickerActivity returns the cropped image URI under the extra "path".
            Uri uri = data.getParcelableExtra("path");
            try {
                // The decoded bitmap is discarded. The call makes an unreadable URI throw
                // IOException, which skips loadProfile and only prints the trace.
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                loadProfile(uri.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the camera and gallery launches, so onActivityResult treats their results alike.
     */
    public static final int REQUEST_IMAGE = 100;

    private void loadProfile(String url) {
        // Picasso loads asynchronously, so the photo may appear after this method returns.
        Picasso.get().load(url).into(image_view_camera_gallery);

        // A fully transparent color filter leaves the photo's colors as they are.
        image_view_camera_gallery.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    public Boolean storeImage() {
        // Without storage permission nothing is captured and false is returned, so the caller
        // skips navigation.
        if (permission.checkPermission(PhotoEditor.this)) {
            // snapshot the composed layout into a bitmap
            ap_relative_layout.setDrawingCacheEnabled(true);
            // Captures everything ap_relative_layout draws, photo and sticker at their current
            // positions. It copies the cached rendering so the bitmap passed on is separate from
            // the view's cache, which is switched off on the next line.
            Bitmap bitmap = Bitmap.createBitmap(ap_relative_layout.getDrawingCache());
            ap_relative_layout.setDrawingCacheEnabled(false);
            return myImage(bitmap);
        } else {

            return false;
        }

    }

    /**
     * Writes the bitmap under a fixed name in the app's external files root, overwriting any
     * earlier file of that name, and registers it with MediaStore. Every exception is caught and
     * ignored, so callers get no signal of failure.
     */
    private void shareImage(Bitmap bitmap) {
        File cachePath = new File(getExternalFilesDir(null) + "/");
        if (!cachePath.exists()) {
            cachePath.mkdir();
        }
        String file_name = AdClass.folder_name_PhotoEditor + ".jpg";
        file = new File(cachePath, file_name);
        OutputStream stream = null;

        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

        } catch (Exception e) {

        }
    }

    private boolean myImage(Bitmap bitmap) {
        // Saves into a subfolder named by AdClass.folder_name_PhotoEditor. mkdir creates only that
        // last level; getExternalFilesDir creates the parent.
        File cachePath = new File(getExternalFilesDir(null) + "/" + AdClass.folder_name_PhotoEditor);
        if (!cachePath.exists()) {
            cachePath.mkdir();
        }

        // A millisecond timestamp gives each save its own name, for example
        // Image1700000000000.jpg.
        String file_name = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(cachePath, file_name);
        // Set once the JPEG is written; a failed media store registration does not undo it.
        boolean saved = false;

        try (OutputStream stream = new FileOutputStream(file)) {
            // compress returns false when it cannot encode. Turning that into IOException sends it
            // to the catch with saved still false, so "Try Again" shows and false is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                throw new IOException("JPEG not written");
            }
            stream.flush();
            stream.close();
            saved = true;
            Toast.makeText(getApplicationContext(), "Saved Your Creation ", Toast.LENGTH_SHORT).show();
            ContentValues values = new ContentValues();
            // Registers the path and modification time with the MediaStore images table so the
            // file appears in gallery queries.
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

        } catch (Exception e) {
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
        return saved;
    }

    private void interstitialAd_Calling() {
        MobileAds.initialize(PhotoEditor.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // COMMENT: FOR ADMOB INTERSTITIAL FULL_SCREEN AD , INITIAL LOADING THE AD
        mInterstitialAd = new InterstitialAd(PhotoEditor.this);
        // Uses the ad unit in AdClass.interstitialAd_unit_2. The ad is loaded only here and is not
        // reloaded after being shown.
        mInterstitialAd.setAdUnitId(AdClass.interstitialAd_unit_2);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs after the user dismisses the ad shown by the save button, and takes the
                // same route as the no-ad branch there.
                if (file.getAbsolutePath().length() > 10) {
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(PhotoEditor.this, KeyName_Intent_SharedPreferance.share_this_image, file.getAbsolutePath());
                    startActivity(new Intent(getApplicationContext(), ShareMyCreationImage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(getApplicationContext(), MyCreation.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });

    }


    ////// AD MOB /////
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, following
        // the lifecycle order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
