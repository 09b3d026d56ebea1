/*
 * Robolectric test that taps every launcher button on one MainActivity and checks which screen
 * each click starts. After each collage click it reads collage_frame_position back, which must
 * equal the button's index. Screens.COLLAGE_BUTTONS therefore has to follow the launcher's order.
 */
package com.lanbenex.photocollageeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanbenex.photocollageeffect.mycreation.MyCreation;
import com.lanbenex.photocollageeffect.photocollage.PhotoCollageAddPicture;
import com.lanbenex.photocollageeffect.photodrip.PhotoDrip;
import com.lanbenex.photocollageeffect.photoeditor.PhotoEditor;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int set = 0; set < Screens.COLLAGE_BUTTONS.length; set++) {
            opens(main, Screens.COLLAGE_BUTTONS[set], PhotoCollageAddPicture.class);
            assertEquals(set, MyUtilClass.getInstance().sharedPreferenceReturningInteger(main,
                    KeyName_Intent_SharedPreferance.collage_frame_position));
        }
        opens(main, R.id.button_photo_editor, PhotoEditor.class);
        opens(main, R.id.button_photo_drip, PhotoDrip.class);
        opens(main, R.id.button_my_creation, MyCreation.class);
    }

    private static void opens(Activity main, int button, Class<? extends Activity> screen) {
        main.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the click
        // just made.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Starting the target with the intent it was given also checks that it gets through
        // onCreate without throwing.
        Robolectric.buildActivity(screen, started).setup();
    }
}
