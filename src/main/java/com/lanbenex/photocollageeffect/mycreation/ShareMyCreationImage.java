/*
 * Shows and shares one saved creation. onCreate reads the path the saving screen stored under
 * share_this_image and shows the decoded image. The share button sends that same file through a
 * chooser as an image/jpeg stream.
 */
package com.lanbenex.photocollageeffect.mycreation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;

import java.io.File;

/**
 * Shows the image whose path is stored under share_this_image, and shares that file.
 */
public class ShareMyCreationImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_my_creation_image);

        // The image goes out as a file:// Uri, which an empty VmPolicy lets through.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Read once in onCreate; a later change to the preference does not alter what this screen
        // shows or shares.
        final File file = new File(MyUtilClass.getInstance().sharedPreferenceReturningString(
                this, KeyName_Intent_SharedPreferance.share_this_image));
        ((ImageView) findViewById(R.id.image_view_share))
                .setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // createChooser makes the user pick a target each time instead of going to a
                // default app.
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
            }
        });
    }
}
