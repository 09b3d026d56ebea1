/*
 * Shows, in a one-column list, the images in one app-specific external folder, and lets the user
 * pick one to share. An integer read from shared preferences picks the folder on each resume. If
 * the permission check fails, permissions are requested instead, and any of the first three being
 * denied opens a settings dialog. Each listing replaces the static imageFilePath, and a new
 * adapter is built from it. A tap stores that image's path in preferences, opens
 * ShareMyCreationImage and closes this screen. The banner ad is loaded once and paused, resumed
 * and destroyed along with the activity.
 */
package com.lanbenex.photocollageeffect.mycreation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.util.AdClass;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;
import com.lanbenex.photocollageeffect.util.Permission;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyCreation extends Activity
{
    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling has been started.
        super.onBackPressed();
        finish();
    }

    Permission myPermission = new Permission();
    /**
     * This is the request code matched in onRequestPermissionsResult. That method's parameter is
     * also named permissions and shadows this field, which is why the case label is written
     * MyCreation.permissions.
     */
    private final static int permissions = 200;
    /**
     * The folder built by the latest getImagepath call.
     */
    File file;
    /**
     * Every entry listFiles returned for that folder, in the order it returned them, subfolders
     * included; nothing here filters or sorts them.
     */
    public File[] imageListFile;
    /**
     * Static and replaced on every folder listing (empty when storage is missing), so it holds the
     * most recent listing.
     */
    public static String[] imageFilePath;
    RecyclerView imagesRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager manager;
    RecyclerViewAdapter recyclerViewAdapter;
    private AdView adView;
    private int imageposition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        // The ad request below is made right away and does not wait for this empty completion
        // listener.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        imagesRecyclerView = findViewById(R.id.recyclerView);
        // With one column each image gets the full width, which matches the screen-width resize in
        // onBindViewHolder.
        int gridColumnCount = 1;
        manager = new GridLayoutManager(this,gridColumnCount);
        imagesRecyclerView.setLayoutManager(manager);
    }

    /**
     * Lists the folder folderName under getExternalFilesDir(null), creating it first. mkdir creates
     * only the last level and does nothing if the folder already exists.
     */
    private void getImagepath(String folderName) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // For example, folderName "X" gives the path <external files dir>/X/.
            file=new File(getExternalFilesDir(null) + "/"+ folderName +"/");
            file.mkdir();
        }
        else
        {
            Toast.makeText(this,"Error! No SDCARD Found!",Toast.LENGTH_LONG).show();
            // Nothing to list: the adapter gets an empty array rather than an earlier listing.
            imageFilePath = new String[0];
            return;
        }
        // If the path is not a directory, imageFilePath keeps whatever the previous listing left
        // in it.
        if(file.isDirectory())
        {
            imageListFile = file.listFiles();
            imageFilePath = new String[imageListFile.length];
            // An empty folder hides the list and leaves a zero-length array, so the adapter shows
            // no items; a later listing with images shows it again.
            if (imageListFile.length == 0){
                imagesRecyclerView.setVisibility(View.INVISIBLE);
                Toast.makeText(this,"Folder Empty",Toast.LENGTH_SHORT).show();
            } else {
                imagesRecyclerView.setVisibility(View.VISIBLE);
            }
            // Paths keep the same order as imageListFile, so adapter position i shows entry i.
            for(int i=0;i<imageListFile.length;i++)
            {
                imageFilePath[i]=imageListFile[i].getAbsolutePath();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case MyCreation.permissions:
                // An empty result array means the request was interrupted, so no dialog is shown.
                if (grantResults.length > 0) {
                    // Results are read by index as camera, read storage and write storage. Any one
                    // denied opens the settings dialog.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!CameraPermission || !readExternalFile || !writeExternalFile) {
                        myPermission.showSettingsDialog(MyCreation.this);
                    }
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // This runs on every resume, so coming back from settings or the share screen lists the
        // folder again.
        if (myPermission.checkPermission(MyCreation.this)){
            // The stored value maps 0 to the PhotoCollage folder and 1 to the PhotoEditor folder;
            // any other value, including negatives, picks the PhotoDrip folder.
            int folderNameDecide = MyUtilClass.getInstance().sharedPreferenceReturningInteger(MyCreation.this, KeyName_Intent_SharedPreferance.myCreation_folderName);
            if (folderNameDecide == 0){
                getImagepath(AdClass.folder_name_PhotoCollage);
            }else if (folderNameDecide == 1){
                getImagepath(AdClass.folder_name_PhotoEditor);
            }else {
                getImagepath(AdClass.folder_name_PhotoDrip);
            }
            //Implement the RecyclerViewAdapter
            recyclerViewAdapter = new RecyclerViewAdapter(MyCreation.this,imageFilePath);
            // A new adapter is made on each resume, so files added or removed since the last visit
            // show up.
            imagesRecyclerView.setAdapter(recyclerViewAdapter);

        }else {
            // Once the permission dialog closes the activity resumes, and that onResume does the
            // listing if permission was granted.
            myPermission.requestPermission(MyCreation.this);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause().
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // The ad is released before super.onDestroy().
            adView.destroy();
        }
        super.onDestroy();
    }


    //Adapter Class for RecyclerView
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>
    {
        private Activity activity;
        /**
         * This keeps the array passed in and does not copy it; getItemCount reads its length.
         */
        private String[] imageFilepath;

        public RecyclerViewAdapter(Activity activity, String[] imageFilepath) {
            this.activity = activity;
            this.imageFilepath = imageFilepath;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_mycreation_adapter_items, null);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, final int position)
        {
            try {
                // Picasso decodes off the UI thread, scaled down to the screen's width. Any
                // exception while binding shows "Try Again" instead of the image.
                Picasso.get().load(new File(imageFilepath[position])).resize(activity.getResources().getDisplayMetrics().widthPixels, 0).onlyScaleDown().into(holder.adapter_imageview);
                // A new listener is set on each bind, and it captures this bind's position.
                holder.adapter_imageview.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The path is saved under share_this_image so ShareMyCreationImage can
                        // read it; no extras are put on the intent.
                        MyUtilClass.getInstance().sharedPreferenceAcceptingString(activity, KeyName_Intent_SharedPreferance.share_this_image, imageFilepath[position]);
                        Intent intent = new Intent(getApplicationContext(),ShareMyCreationImage.class);
                        startActivity(intent);
                        // This screen is closed, so back from the share screen does not come here.
                        MyCreation.this.finish();
                    }
                });

            }catch (Exception e){
                Toast.makeText(activity.getApplicationContext(),"Try Again", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public int getItemCount() {
            // The count is zero when the folder is empty or no storage is mounted.
            return this.imageFilepath.length;
        }
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder
    {
        public ImageView adapter_imageview;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // The holder looks up the image view once, so binding does not search the layout
            // again.
            adapter_imageview = itemView.findViewById(R.id.recycler_view_adapter_item);
        }
    }
}
