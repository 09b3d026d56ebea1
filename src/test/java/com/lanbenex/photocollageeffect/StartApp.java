/*
 * Resolves the app's launcher activity from the manifest and starts it in Robolectric with the
 * launcher intent. It then prints the text of every Button in the started window.
 */
package com.lanbenex.photocollageeffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host's stand-in: resolves the launcher activity from the
 * manifest's MAIN/LAUNCHER intent, starts it and prints the labels of the buttons on its screen.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> screen =
                Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Started " + screen.getName() + ", its buttons:");
        // The decor view is the window's root, so every view on the screen is visited.
        printButtons(activity.getWindow().getDecorView());
    }

    private static void printButtons(View view) {
        // Buttons are leaves here: Button extends TextView, not ViewGroup, so only one branch ever
        // applies.
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so labels print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
