/*
 * Launcher screen that wires each button to the screen it opens. A collage button first stores its
 * index 0..6 in shared preferences under collage_frame_position and then starts
 * PhotoCollageAddPicture. The value is written before the start so it is already in place when the
 * next screen opens. The editor, drip and my-creation buttons go through opens and pass nothing
 * along.
 */
package com.lanbenex.photocollageeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanbenex.photocollageeffect.mycreation.MyCreation;
import com.lanbenex.photocollageeffect.photocollage.PhotoCollageAddPicture;
import com.lanbenex.photocollageeffect.photodrip.PhotoDrip;
import com.lanbenex.photocollageeffect.photoeditor.PhotoEditor;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;

/**
 * Launcher: one button per collage set 0..6, and one each for the editor, drip and my creation.
 */
public class MainActivity extends Activity {
    /**
     * Order matters: a button's index here is the set it stores, so button_collage_3 stores 2. The
     * tests' Screens.COLLAGE_BUTTONS must list the same ids in the same order.
     */
    private final int[] collageButtons = {R.id.button_collage_1, R.id.button_collage_2,
            R.id.button_collage_3, R.id.button_collage_4, R.id.button_collage_5,
            R.id.button_collage_6, R.id.button_collage_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        for (int position = 0; position < collageButtons.length; position++) {
            // A fresh final copy for each pass, since the anonymous listener can only capture an
            // effectively final local and position keeps changing.
            final int collageSet = position;
            findViewById(collageButtons[position]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(MainActivity.this,
                            KeyName_Intent_SharedPreferance.collage_frame_position, collageSet);
                    startActivity(new Intent(MainActivity.this, PhotoCollageAddPicture.class));
                }
            });
        }
        opens(R.id.button_photo_editor, PhotoEditor.class);
        opens(R.id.button_photo_drip, PhotoDrip.class);
        opens(R.id.button_my_creation, MyCreation.class);
    }

    /**
     * Starts screen with a plain explicit Intent that carries no extras.
     */
    private void opens(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
