/*
 * Lets the user load a photo from the camera or gallery into one movable image view, lay a chosen
 * drip sticker over it in another movable view, and save the composed layout as a JPEG. The
 * sticker strip is filled by DripStickerItemAdapter from sticker_items, and taps come back through
 * onStickerWhenClickListner. Saving snapshots ap_relative_layout, writes the picture to the app's
 * external files folder and registers it with the media store; the written file is kept in the
 * file field. After a successful save, either an interstitial ad is shown and its close handler
 * moves on, or the activity goes straight to the share screen or the creation list. The banner ad
 * is paused, resumed and destroyed along with the activity.
 */
package com.lanbenex.photocollageeffect.photodrip;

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

public class PhotoDrip extends Activity implements DripStickerWhenClicked{
    private ImageView sticker_view, image_view_camera_gallery;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private File file;
    private RelativeLayout ap_relative_layout;
    private DripStickerWhenClicked dripStickerWhenClicked;
    /**
     * Ten drawable ids, shared with the adapter, so a tapped position from 0 to 9 maps to drip_1
     * through drip_10 here.
     */
    private int sticker_items[] =  {
            R.drawable.drip_1,R.drawable.drip_2,R.drawable.drip_3,R.drawable.drip_4,
            R.drawable.drip_5,R.drawable.drip_6,R.drawable.drip_7,R.drawable.drip_8,
            R.drawable.drip_9,R.drawable.drip_10
    };
    private RecyclerView recycler_view_horizontal_sticker;
    /**
     * True means the strip will be shown on the next button tap, not that it is shown now.
     */
    private boolean isStickerRecyclerViewVisible=true;
    public DripStickerItemAdapter dripStickerItemAdapter;
    private Permission permission = new Permission();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_drip);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //ad load
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //interstitial ad
        interstitialAd_Calling();

        // The activity itself receives sticker taps. This field only passes that reference on to
        // the adapter.
        dripStickerWhenClicked = this;
        sticker_view = findViewById(R.id.sticker_view);
        // The sticker and the photo each get their own touch listener, so they can be moved
        // separately.
        sticker_view.setOnTouchListener(new MultiTouchListner());

        image_view_camera_gallery = findViewById(R.id.image_view_camera_gallery);
        image_view_camera_gallery.setOnTouchListener(new MultiTouchListner());

        recycler_view_horizontal_sticker = findViewById(R.id.recycler_view_horizontal_sticker);

        ap_relative_layout = findViewById(R.id.ap_relative_layout);
        dripStickerItemAdapter = new DripStickerItemAdapter(PhotoDrip.this,sticker_items,dripStickerWhenClicked);
        recycler_view_horizontal_sticker.setAdapter(dripStickerItemAdapter);
        recycler_view_horizontal_sticker.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));

        findViewById(R.id.button_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: on the first tap the flag is true, so the strip becomes VISIBLE and the
                // flag turns false. The second tap hides the strip with GONE and sets the flag
                // back to true.
                if(isStickerRecyclerViewVisible){
                    recycler_view_horizontal_sticker.setVisibility(View.VISIBLE);
                }else {
                    recycler_view_horizontal_sticker.setVisibility(View.GONE);
                }
                isStickerRecyclerViewVisible = !isStickerRecyclerViewVisible;
            }
        });
        findViewById(R.id.button_sticker_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing below runs unless the JPEG was written. The save also sets the file
                // field that the branches below read.
                if(storeImage()){
                    // Stores the value 2 under the myCreation_folderName key before moving on.
                    MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(PhotoDrip.this, KeyName_Intent_SharedPreferance.myCreation_folderName,2);
                    // When the ad is shown, navigation waits for onAdClosed in
                    // interstitialAd_Calling, which makes the same choice as the else branch.
                    if(mInterstitialAd.isLoaded()&&mInterstitialAd!=null){
                        mInterstitialAd.show();
                    }else {
                        // The path length picks the target. With more than 10 characters, the path
                        // is stored under share_this_image and the share screen opens; otherwise
                        // the creation list opens.
                        if (file.getAbsolutePath().length() > 10) {
                            MyUtilClass.getInstance().sharedPreferenceAcceptingString(PhotoDrip.this,KeyName_Intent_SharedPreferance.share_this_image,file.getAbsolutePath());

                            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already
                            // in the task instead of stacking a new copy on top of it.
                            startActivity(new Intent(getApplicationContext(), ShareMyCreationImage.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            startActivity(new Intent(getApplicationContext(), MyCreation.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                }
            }
        });
        findViewById(R.id.button_capture_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission, this tap only makes the request.
                if(permission.checkPermission(PhotoDrip.this)){
                    showImagePickerOptions();
                }else {
                    permission.requestPermission(PhotoDrip.this);
                }
            }
        });
    }

    @Override
    public void onStickerWhenClickListner(int position) {
        // Replaces whatever sticker was shown before, so only one sticker is displayed at a time.
        sticker_view.setImageResource(sticker_items[position]);
        
    }
    private void showImagePickerOptions() {
        // The chosen source decides which intent is launched. Both return through onActivityResult
        // with REQUEST_IMAGE.
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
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
        Intent intent = new Intent(PhotoDrip.this, ImagePickerActivity.class);
        // The key strings, including the capital Y in "aspect_ratio_Y", must match what
        // ImagePickerActivity reads.
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_IMAGE_CAPTURE);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        // A 1:1 ratio with the lock set to true keeps the crop square.
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Camera shots are limited to 1000 by 1000 pixels; the gallery path sets no such limit.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(PhotoDrip.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_GALLERY_IMAGE);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * One request code serves both camera and gallery, since their results are handled the same
     * way.
     */
    public static final int REQUEST_IMAGE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns its result as a Uri under the "path" extra.
            Uri uri = data.getParcelableExtra("path");
            try {
                // decoding the image first fails early on an unreadable uri
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // The Uri is passed as a string so Picasso can load it asynchronously into the
                // photo view.
                loadProfile(uri.toString());

            } catch (IOException e) {
                // On failure the error is only logged, and the photo view keeps its previous
                // image.
                e.printStackTrace();
            }
        }
    }

    private void loadProfile(String url) {
        Picasso.get().load(url)
                .into(image_view_camera_gallery);
        // A fully transparent filter leaves the picture's colours as loaded.
        image_view_camera_gallery.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Returns false when permission is missing or the file could not be written.
     */
    public Boolean storeImage(){
        if(permission.checkPermission(this)){
            // The drawing cache exists only while it is enabled, so the bitmap is taken before it
            // is turned off. The snapshot holds every child of the layout, including the photo and
            // the sticker at their moved positions.
            ap_relative_layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(ap_relative_layout.getDrawingCache());
            ap_relative_layout.setDrawingCacheEnabled(false);
            // The result is myImage's, which is true once the JPEG is on disk.
            return myImage(bitmap);
        }
        return false;
    }
    private void shareImage(Bitmap bitmap) {
        // Writes a single file, named after folder_name_PhotoDrip, directly in the app's external
        // files directory, so each call overwrites the previous one.
        File myDir = new File(getExternalFilesDir(null) + "/");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        this.file = new File(myDir,AdClass.folder_name_PhotoDrip+".jpg");
        try {
            OutputStream fout = new FileOutputStream(this.file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, this.file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, this.file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.file.getPath()), null);
        } catch (Exception e) {

        }
    }
    private boolean myImage(Bitmap bitmap){
        // Saves go into a subfolder named after folder_name_PhotoDrip. mkdir creates only that
        // last level.
        File myDir = new File(getExternalFilesDir(null) + "/"+ AdClass.folder_name_PhotoDrip);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The millisecond time in the name gives each save its own file, unless two saves fall in
        // the same millisecond.
        String fileName = "Image"+System.currentTimeMillis()+".jpg";
        this.file = new File(myDir,fileName);
        // Set once the JPEG is written; a failed media store registration does not undo it.
        boolean saved = false;
        try (OutputStream fout = new FileOutputStream(this.file)) {
            // A false return from compress is turned into an exception, so saved stays false and
            // the user sees "Try Again".
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                throw new IOException("JPEG not written");
            }
            fout.flush();
            fout.close();
            // Set before the media store calls, so a failure there still returns true and shows no
            // error toast.
            saved = true;
            Toast.makeText(getApplicationContext(),"Saved Your Creation ",Toast.LENGTH_SHORT).show();
            ContentValues values = new ContentValues();
            // The DATA column points the media store at the file path, and DATE_TAKEN uses the
            // file's modification time in milliseconds.
            values.put(MediaStore.Images.Media.DATA, this.file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, this.file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Tells observers of the file Uri that its content has changed.
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.file.getPath()), null);

        } catch (Exception e) {
            if (!saved) {
                Toast.makeText(getApplicationContext(),"Try Again",Toast.LENGTH_SHORT).show();
            }
        }
        return saved;
    }

    private void interstitialAd_Calling(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad starts loading here so it may be ready by the time the user saves; if it is not,
        // the save click navigates directly.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdClass.interstitialAd_unit_1);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reads the file field written by the last successful save, then takes the same
                // branch as the save click.
                if(file.getAbsolutePath().length()>10){
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(PhotoDrip.this,KeyName_Intent_SharedPreferance.share_this_image,file.getAbsolutePath());

                    startActivity(new Intent(getApplicationContext(),ShareMyCreationImage.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }else {
                    startActivity(new Intent(getApplicationContext(),MyCreation.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });
    }
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // The banner resumes only after the activity has resumed.
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            // The banner is destroyed before the activity finishes its own teardown.
            adView.destroy();
        }
        super.onDestroy();
    }
}
