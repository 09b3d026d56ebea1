/*
 * Robolectric tests for the My Creation screen. The screen lists saved images from a folder chosen
 * by a stored integer preference and opens a share screen when one is tapped. It reports unmounted
 * storage or an empty folder with a toast, and sends the user to app settings when a permission is
 * denied. Before each test, external storage is mounted and Picasso's provider is registered. Test
 * images are written as small JPEGs under the app's external files directory, in the folders named
 * by AdClass. Every test except the permission test grants permissions before the screen opens.
 */
package com.lanbenex.photocollageeffect.mycreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.util.AdClass;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Runs before every test, so a test that needs a different storage state must set it again
     * after this, as the unmounted-storage test does.
     */
    @Before
    public void actAsADevice() {
        // Robolectric reports it removed; a device has it mounted and starts Picasso's provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void listsTheImagesOfTheSelectedFolderScaledToTheScreen() throws Exception {
        Screens.grantPermissions();
        saveInFolder(AdClass.folder_name_PhotoEditor, "Image1.jpg");
        // At 3000 by 2000 this image is wider than the screen, so the width check below proves the
        // list scales it down; the others default to 40 by 30.
        saveInFolder(AdClass.folder_name_PhotoEditor, "Image2.jpg", 3000, 2000);
        // Written to a different folder, so the expected count of 2 proves the list reads only the
        // folder the preference selects.
        saveInFolder(AdClass.folder_name_PhotoDrip, "Image3.jpg");
        // In this test's expectations the value 1 selects the editor folder. The tests that store
        // no value expect the collage folder.
        MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(RuntimeEnvironment.getApplication(),
                KeyName_Intent_SharedPreferance.myCreation_folderName, 1);

        RecyclerView list = openMyCreation().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        int screenWidth = list.getResources().getDisplayMetrics().widthPixels;
        for (int row = 0; row < 2; row++) {
            ImageView picture = list.findViewHolderForAdapterPosition(row).itemView
                    .findViewById(R.id.recycler_view_adapter_item);
            // Picasso loads asynchronously, so the helper waits for the bitmap before its width is
            // read.
            Bitmap shown = Screens.waitForPicasso(picture);
            assertTrue(shown.getWidth() <= screenWidth);
        }
    }

    @Test
    public void anEmptyFolderHidesTheListUntilImagesArrive() throws IOException {
        Screens.grantPermissions();
        // Built directly rather than from the launcher so the controller stays available to pause
        // and resume the same screen later.
        ActivityController<MyCreation> screen = Robolectric.buildActivity(MyCreation.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals("Folder Empty", ShadowToast.getTextOfLatestToast());

        saveInFolder(AdClass.folder_name_PhotoCollage, "Image1.jpg");
        // Pause then resume makes the screen read the folder again, and the newly written image
        // now shows in a visible list.
        screen.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void unmountedStorageShowsTheErrorAndAnEmptyList() {
        // Overrides the mounted state set before each test, and must come before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Screens.grantPermissions();
        MyCreation myCreation = openMyCreation();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) myCreation.findViewById(R.id.recyclerView)).getAdapter()
                .getItemCount());
    }

    @Test
    public void aTappedImageOpensTheShareScreenWhichSharesIt() throws IOException {
        Screens.grantPermissions();
        File image = saveInFolder(AdClass.folder_name_PhotoCollage, "Image1.jpg");
        MyCreation myCreation = openMyCreation();
        RecyclerView list = myCreation.findViewById(R.id.recyclerView);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped image's path travels to the share screen through the shared preference under
        // share_this_image, and My Creation finishes itself.
        assertEquals(image.getAbsolutePath(), MyUtilClass.getInstance().sharedPreferenceReturningString(
                myCreation, KeyName_Intent_SharedPreferance.share_this_image));
        assertTrue(myCreation.isFinishing());
        Intent started = shadowOf(myCreation).getNextStartedActivity();
        assertEquals(ShareMyCreationImage.class.getName(), started.getComponent().getClassName());

        ShareMyCreationImage share = Robolectric.buildActivity(ShareMyCreationImage.class, started)
                .setup().get();
        ImageView shown = share.findViewById(R.id.image_view_share);
        // The share screen shows the default 40-pixel-wide image at its own width.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        share.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is a file Uri of the very file that was tapped.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aDeniedPermissionShowsTheSettingsDialog() {
        // Opened without granting permissions, so the screen requests them, using request code
        // 200.
        MyCreation myCreation = openMyCreation();
        ShadowActivity.PermissionsRequest request = shadowOf(myCreation).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Arrays.asList(Screens.PERMISSIONS),
                Arrays.asList(request.requestedPermissions));

        // Denying only the second of the three permissions is enough to bring up the settings
        // dialog.
        myCreation.onRequestPermissionsResult(200, Screens.PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drops activities started earlier, so the next started activity read below is the one the
        // dialog button starts.
        shadowOf(myCreation).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the button click, which is where the settings
        // intent is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(myCreation).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen targets this app by a package Uri built from its package name.
        assertEquals(Uri.parse("package:com.lanbenex.photocollageeffect"), settings.getData());
    }

    private static MyCreation openMyCreation() {
        return Screens.openFromLauncher(R.id.button_my_creation, MyCreation.class);
    }

    /**
     * Defaults to a 40 by 30 image, the size the share test expects to see.
     */
    private static File saveInFolder(String folder, String name) throws IOException {
        return saveInFolder(folder, name, 40, 30);
    }

    private static File saveInFolder(String folder, String name, int width, int height)
            throws IOException {
        // The file goes to getExternalFilesDir(null)/folder, the place the screen reads from.
        return Screens.jpeg(new File(new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(null), folder), name), width, height);
    }
}
