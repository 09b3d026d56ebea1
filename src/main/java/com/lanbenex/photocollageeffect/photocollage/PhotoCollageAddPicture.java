/*
 * Shows one of seven collage layouts, chosen by an index stored in shared preferences, and lets
 * the user fill its cells with gallery pictures, change the frame overlay, undo placements and
 * save the result. Tapping a cell's plus view records the cell index, opens the image picker, and
 * onActivityResult puts the decoded bitmap into that cell and pushes the index onto the undo list.
 * The frame strip's adapter calls back into onFrameWhenClickListner to swap the overlay drawable.
 * Saving snapshots the root layout into a JPEG in app storage and then opens the share screen or
 * the creations screen, after an interstitial ad when one has loaded.
 */
package com.lanbenex.photocollageeffect.photocollage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanbenex.photocollageeffect.R;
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
import java.util.ArrayList;
import java.util.List;

public class PhotoCollageAddPicture extends Activity implements FrameWhenClicked {

    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Cell index captured when a plus view is tapped and read back in onActivityResult, since the
     * picker result carries no cell information.
     */
    private int iKnowWhichImageViewIsBeingClicked;
    private AdView adView;
    private FrameWhenClicked frameWhenClicked;
    private FrameItemAdapter frameItemAdapter;

    private RecyclerView recycler_view_horizontal_frame;
    /**
     * Last saved JPEG, replaced on every save and read by both navigation paths to decide where to
     * go next.
     */
    private File file;
    private InterstitialAd mInterstitialAd;

    /**
     * Container layouts of the seven frame sets, indexed by frame-set number 0 to 6; the stored
     * preference index selects one of these.
     */
    private int[] imageview_of_frames_sets_visiblity = new int[]{R.id.ll_two_frame_horiz,
            R.id.ll_two_frame_vert,
            R.id.ll_three_frame_verti_horiz,
            R.id.ll_three_frame_horiz_verti,
            R.id.ll_three_frame_all_verti,
            R.id.ll_three_frame_all_horiz,
            R.id.ll_four_frame
    };

    /**
     * Overlay ImageView of each frame set, with the same indexing as the container array above.
     */
    private int[] frame_imageview_id = new int[]{
            R.id.ltfh_frame,
            R.id.ltfv_frame,
            R.id.ltfvh_frame,
            R.id.ltfhv_frame,
            R.id.ltfva_frame,
            R.id.ltfha_frame,
            R.id.lff_frame
    };

    /**
     * The 20 picture cells across all frame sets, flattened; index i here pairs with index i in
     * the plus array below, and that shared index is what the undo list stores.
     */
    private int[] imageview_for_onClick = new int[]{
            R.id.ltfv_imageview_1, R.id.ltfv_imageview_2,
            R.id.ltfh_imageview_1, R.id.ltfh_imageview_2,

            R.id.ltf_verti_horiz_imageview_1,
            R.id.ltf_verti_horiz_imageview_2,
            R.id.ltf_verti_horiz_imageview_3,

            R.id.ltf_horiz_verti_imageview_1,
            R.id.ltf_horiz_verti_imageview_2,
            R.id.ltf_horiz_verti_imageview_3,

            R.id.ltf_verti_all_imageview_1,
            R.id.ltf_verti_all_imageview_2,
            R.id.ltf_verti_all_imageview_3,

            R.id.ltf_horiz_all_imageview_1,
            R.id.ltf_horiz_all_imageview_2,
            R.id.ltf_horiz_all_imageview_3,

            R.id.l_f_imageview_1,
            R.id.l_f_imageview_2,
            R.id.l_f_imageview_3,
            R.id.l_f_imageview_4
    };

    /**
     * Plus views parallel to the cell array: tapping entry i fills cell i, and a plus view is
     * hidden while its cell holds a picture.
     */
    private int[] imageview_for_onClick_plus = new int[]{
            R.id.ltfv_imageview_plus_1, R.id.ltfv_imageview_plus_2,
            R.id.ltfh_imageview_plus_1, R.id.ltfh_imageview_plus_2,

            R.id.ltf_verti_horiz_imageview_plus_1,
            R.id.ltf_verti_horiz_imageview_plus_2,
            R.id.ltf_verti_horiz_imageview_plus_3,

            R.id.ltf_horiz_verti_imageview_plus_1,
            R.id.ltf_horiz_verti_imageview_plus_2,
            R.id.ltf_horiz_verti_imageview_plus_3,

            R.id.ltf_verti_all_imageview_plus_1,
            R.id.ltf_verti_all_imageview_plus_2,
            R.id.ltf_verti_all_imageview_plus_3,

            R.id.ltf_horiz_all_imageview_plus_1,
            R.id.ltf_horiz_all_imageview_plus_2,
            R.id.ltf_horiz_all_imageview_plus_3,

            R.id.l_f_imageview_plus_1,
            R.id.l_f_imageview_plus_2,
            R.id.l_f_imageview_plus_3,
            R.id.l_f_imageview_plus_4
    };

    /**
     * Two overlay drawables per frame set, indexed [frameSet][variant]; the adapter reports
     * variant 0 or 1 for the set currently shown.
     */
    private int[][] desigsed_frames = new int[][]{
            {R.drawable.frame_1_1, R.drawable.frame_1_2},
            {R.drawable.frame_2_1, R.drawable.frame_2_2},
            {R.drawable.frame_3_1, R.drawable.frame_3_2},
            {R.drawable.frame_4_1, R.drawable.frame_4_2},
            {R.drawable.frame_5_1, R.drawable.frame_5_2},
            {R.drawable.frame_6_1, R.drawable.frame_6_2},
            {R.drawable.frame_7_1, R.drawable.frame_7_2}
    };

    /**
     * Filled by initializeAllIds in the same order as the ID arrays, so list positions match array
     * indices.
     */
    private List<ImageView> imageView_frame = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<ImageView> imageViewPlusList = new ArrayList<>();
    private List<LinearLayout> linearLayoutArrayList_frame = new ArrayList<>();
    private Permission permission = new Permission();

    /**
     * Stack of filled cell indices, newest last; for example filling cell 3 and then cell 7 gives
     * [3, 7], and one undo clears cell 7, leaving [3].
     */
    private List<Integer> undoTheLastAction = new ArrayList<>();
    /**
     * Read from preferences in onCreate and used directly as an array index, so it must be 0 to 6
     * or onCreate fails on the frame array lookup.
     */
    private int whichFrameSetSelected = 0;
    /**
     * Root of the composed collage; its drawing cache is what gets saved.
     */
    private RelativeLayout ap_relative_layout;

    /**
     * Sets up ads, reads the chosen frame set, looks up the views, shows only that set and loads
     * its overlays into the strip; initializeAllIds must run before the last two calls because
     * they read the lists and recycler it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collage_add_picture);

        // Replaces any existing VM policy with one that has no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // initializing the Ads Network SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //banner ad
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // The preference holds the frame-set index picked on an earlier screen.
        whichFrameSetSelected = MyUtilClass.getInstance()
                .sharedPreferenceReturningInteger(PhotoCollageAddPicture.this,
                        KeyName_Intent_SharedPreferance.collage_frame_position);

        frameWhenClicked = this;

        // Created before the save button can be tapped, because its click handler reads
        // mInterstitialAd.
        interstitialAd_Calling();

        initializeAllIds();

        makeAllLinerLayoutInvisbleExepctOne(whichFrameSetSelected);

        setFrameRecyclerView(desigsed_frames[whichFrameSetSelected],
                whichFrameSetSelected, frameWhenClicked);

    }

    /**
     * Resolves every view ID into the parallel lists and wires the touch, plus, layout, save and
     * undo handlers.
     */
    private void initializeAllIds() {
        recycler_view_horizontal_frame = findViewById(R.id.recycler_view_horizontal_frame);

        for (int currentposition = 0; currentposition < imageview_of_frames_sets_visiblity.length; currentposition++) {
            LinearLayout linearLayout = findViewById(imageview_of_frames_sets_visiblity[currentposition]);
            linearLayoutArrayList_frame.add(linearLayout);
        }

        for (int currentposition = 0; currentposition < frame_imageview_id.length; currentposition++) {
            ImageView imageView = findViewById(frame_imageview_id[currentposition]);
            imageView_frame.add(imageView);
        }

        for (int currentposition = 0; currentposition < imageview_for_onClick.length; currentposition++) {
            ImageView imageView = findViewById(imageview_for_onClick[currentposition]);
            // Each cell gets its own listener so a placed picture can be moved by touch
            // independently of the others.
            imageView.setOnTouchListener(new MultiTouchListner());
            imageViewList.add(imageView);

            ImageView imageViewPlus = findViewById(imageview_for_onClick_plus[currentposition]);
            // Captured copy of the loop index, so each plus view's handler opens the picker for
            // its own cell.
            final int finalCurrentposition = currentposition;
            imageViewPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImageFromGallery(finalCurrentposition);
                }
            });
            imageViewPlusList.add(imageViewPlus);
        }

        ap_relative_layout =
                findViewById(R.id.ap_relative_layout);

        findViewById(R.id.button_select_a_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the frame strip between VISIBLE and INVISIBLE; if it starts
                        // GONE, the first tap makes it INVISIBLE, not VISIBLE.
                        if(recycler_view_horizontal_frame.getVisibility()==View.INVISIBLE)
                        {
                            recycler_view_horizontal_frame.setVisibility(View.VISIBLE);
                        }else {
                            recycler_view_horizontal_frame.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        findViewById(R.id.button_sticker_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when storeImage returns true, meaning the JPEG was
                // written.
                if (storeImage()) {

                    // Resets the myCreation_folderName preference to 0 before leaving this screen.
                    MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(PhotoCollageAddPicture.this,
                            KeyName_Intent_SharedPreferance.myCreation_folderName, 0);

                    // When the ad is shown, navigation is left to onAdClosed in
                    // interstitialAd_Calling, which runs the same branch as below.
                    if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                        mInterstitialAd.show();
                    } else {
                        // Path length over 10 stores the path under share_this_image and opens the
                        // share screen; otherwise the creations list opens. CLEAR_TOP with
                        // SINGLE_TOP reuses an existing instance of the target and removes
                        // activities above it.
                        if (file.getAbsolutePath().length() > 10) {

                            MyUtilClass.getInstance().sharedPreferenceAcceptingString(
                                    PhotoCollageAddPicture.this,
                                    KeyName_Intent_SharedPreferance.share_this_image,
                                    file.getAbsolutePath());

                            Intent intent = new Intent(getApplicationContext(), ShareMyCreationImage.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getApplicationContext(), MyCreation.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }

                }
            }
        });


        findViewById(R.id.button_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Size of the stack, so lastPosition - 1 is the newest entry.
                int lastPosition = undoTheLastAction.size();
                MyUtilClass.getInstance().logEShowingLogCat(
                        PhotoCollageAddPicture.this,
                        "undoTheLastAction size is ",
                        "" + undoTheLastAction.size());

                if (lastPosition > 0) {
                    // Set last shown Image Setting Null to an Imageview
                    imageViewList.get(undoTheLastAction.get(lastPosition - 1)).setImageBitmap(null);
                    // Showing the plus view again makes the emptied cell tappable for a new pick.
                    imageViewPlusList.get(undoTheLastAction.get(lastPosition - 1)).setVisibility(View.VISIBLE);
                    // the previous position has been removed
                    undoTheLastAction.remove(lastPosition - 1);
                } else {
                    // nothing left to undo
                    Toast.makeText(PhotoCollageAddPicture.this, "All Items Removed", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Gives the adapter the two overlay drawables of the chosen set plus this activity as
     * callback, then lays the items out horizontally.
     */
    private void setFrameRecyclerView(
            int[] frameSets,
            int whichFrameSetSelected,
            FrameWhenClicked frameWhenClicked) {

        /** This class uses to load the frames set horizontally*/

        frameItemAdapter = new FrameItemAdapter(this,
                frameSets, whichFrameSetSelected, frameWhenClicked);

        recycler_view_horizontal_frame.setAdapter(frameItemAdapter);

        // Linear horizontal layout to Recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recycler_view_horizontal_frame.setLayoutManager(linearLayoutManager);


    }

    /**
     * Sets the overlay as the frame view's background; position must be 0 or 1 to stay inside the
     * inner array.
     */
    private void selectADesignedFrame(int whichFrameSelected, int position) {

        imageView_frame.get(whichFrameSelected)
                .setBackgroundResource(desigsed_frames[whichFrameSelected][position]);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden sets still take up layout space; an index outside
     * 0 to 6 leaves every set hidden.
     */
    private void makeAllLinerLayoutInvisbleExepctOne(int visible_index_frame_sets) {
        for (int currentposition = 0; currentposition < linearLayoutArrayList_frame.size(); currentposition++) {

            if (currentposition == visible_index_frame_sets) {
                // make visible of this linear layout
                linearLayoutArrayList_frame.get(currentposition).setVisibility(View.VISIBLE);
                MyUtilClass.getInstance().logEShowingLogCat(PhotoCollageAddPicture.this,
                        "This is Visible " + currentposition);
            } else {
                // make all the linear layout invisible
                linearLayoutArrayList_frame.get(currentposition).setVisibility(View.INVISIBLE);
                MyUtilClass.getInstance().logEShowingLogCat(PhotoCollageAddPicture.this,
                        "All are InVisible " + currentposition);
            }
        }
    }

    /**
     * The cell index is stored before the permission check, so it is already set when the picker
     * result arrives.
     */
    private void pickImageFromGallery(int finalCurrentposition) {

        // which imageview position key value as iKnowWhichImageViewIsBeingClicked is being clicked
        iKnowWhichImageViewIsBeingClicked = finalCurrentposition;

        // The picker opens only when checkPermission passes; otherwise permission is requested and
        // this call ends without opening it.
        if (permission.checkPermission(PhotoCollageAddPicture.this)) {
            onGalleryButtonClick();
        } else {
            permission.requestPermission (PhotoCollageAddPicture.this);
        }

    }

    /**
     * Launches an ACTION_PICK for any image type inside a chooser titled from a string resource;
     * the result returns with REQUEST_IMAGE.
     */
    public void onGalleryButtonClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,
                getResources().getString(R.string.select_picture)), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {

                Uri imagePath = null;
                if (data != null) {
                    imagePath = data.getData();
                }

                // The cell index is pushed only after the bitmap decodes, so a failed decode
                // leaves the undo stack and the cell unchanged.
                try {
                    Bitmap bitmap =
                            MediaStore
                                    .Images
                                    .Media
                                    .getBitmap(this.getContentResolver(), imagePath);

                    // stores the value to undo the last value
                    undoTheLastAction.add(iKnowWhichImageViewIsBeingClicked);
                    // Set Captured Image to an Imageview
                    imageViewList.get(iKnowWhichImageViewIsBeingClicked).setImageBitmap(bitmap);
                    // Hiding the plus view keeps the filled cell from being picked again until
                    // undo shows it.
                    imageViewPlusList.get(iKnowWhichImageViewIsBeingClicked).setVisibility(View.INVISIBLE);

                    MyUtilClass.getInstance().logEShowingLogCat(
                            PhotoCollageAddPicture.this,
                            "undoTheLastAction size is ",
                            "" + undoTheLastAction.size());

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Returns false without touching storage when permission is missing, so the save button then
     * does nothing further.
     */
    public Boolean storeImage() {
        if (permission.checkPermission(PhotoCollageAddPicture.this)) {
            // getDrawingCache builds the cache only while caching is enabled, so it is turned on
            // first and turned off again after the snapshot.
            ap_relative_layout.setDrawingCacheEnabled(true);

            Bitmap b = Bitmap.createBitmap(ap_relative_layout.getDrawingCache());

            ap_relative_layout.setDrawingCacheEnabled(false);

            return myImage(b);
        } else {
            return false;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and registers it with the media store; returns
     * true once the file is written, even if registration later throws.
     */
    private boolean myImage(Bitmap b) {

        // Directory under the app-specific external files directory; mkdir creates only this last
        // level.
        File myDir = new File(getExternalFilesDir(null) + "/" + AdClass.folder_name_PhotoCollage);

        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // Millisecond time keeps names distinct between saves; a time value of 1234 gives
        // Image1234.jpg.
        String imageName = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, imageName);
        // Set once the JPEG is written; a failed media store registration does not undo it.
        boolean saved = false;

        try (OutputStream fos = new FileOutputStream(file)) {

            // compress returns false when nothing was encoded, and throwing sends that case to the
            // catch with saved still false.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("JPEG not written");
            }

            fos.flush();
            fos.close();
            // From here on an exception only skips the gallery registration and leaves the result
            // true.
            saved = true;

            Toast.makeText(getApplicationContext(), "Saved Your Creation ",
                    Toast.LENGTH_SHORT).show();

            // registering the saved file with the MediaStore so it shows up in the gallery
            ContentValues values = new ContentValues();
            // Records the file path and modification time so the new file appears in gallery
            // queries.
            values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            getApplication().getContentResolver().notifyChange(
                    Uri.parse("file://" + file.getPath()), null);

        } catch (Exception e) {
            // The retry toast appears only when the file itself failed to write.
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
        return saved;
    }

    /**
     * Builds the interstitial and starts loading it; its close listener carries out the post-save
     * navigation that the save handler skips when the ad is shown.
     */
    private void interstitialAd_Calling() {
        // initialized the Mobile Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdClass.interstitialAd_unit_2);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Proceed to the my Creation
                if (file.getAbsolutePath().length() > 10) {
                    MyUtilClass.getInstance().sharedPreferenceAcceptingString(
                            PhotoCollageAddPicture.this,
                            KeyName_Intent_SharedPreferance.share_this_image,
                            file.getAbsolutePath());
                    Intent intent = new Intent(getApplicationContext(), ShareMyCreationImage.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MyCreation.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

            }
        });
    }

    /** Callback from FrameItemAdapter when a frame is selected
     * @param positionOfListView index of the frame set
     * @param position index of the frame within the set
     */
    @Override
    public void onFrameWhenClickListner(int positionOfListView, int position) {
        // Forwards the adapter's set and variant indices straight to the overlay lookup.
        selectADesignedFrame(positionOfListView, position);
    }

    /**
     * Banner ad work follows the activity lifecycle: paused before the activity pauses, resumed
     * after it resumes, destroyed before it is destroyed.
     */
    @Override
    public void onPause() {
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
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
