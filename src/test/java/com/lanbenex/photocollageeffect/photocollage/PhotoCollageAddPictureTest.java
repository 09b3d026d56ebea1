/*
 * Robolectric tests for the collage screen. Each launcher button opens one of seven frame sets. A
 * photo chosen through a chooser fills only the tapped slot and hides that slot's plus icon. Undo
 * clears photos newest first, the frame picker sets the frame background, and save writes a JPEG
 * the size of the layout and then opens the share screen. The helpers chain together: pick calls
 * tapPlus, answers the chooser with a temporary JPEG, and idles the main looper so posted work
 * finishes before assertions. assertPlaced and assertEmpty check each slot together with its plus
 * icon.
 */
package com.lanbenex.photocollageeffect.photocollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbenex.photocollageeffect.R;
import com.lanbenex.photocollageeffect.Screens;
import com.lanbenex.photocollageeffect.util.AdClass;
import com.lanbenex.photocollageeffect.util.KeyName_Intent_SharedPreferance;
import com.lanbenex.photocollageeffect.util.MyUtilClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageAddPictureTest {
    /**
     * Index of the four-frame set both in SETS and in Screens.COLLAGE_BUTTONS; the tests rely on
     * the two arrays listing the sets in the same order.
     */
    private static final int FOUR_FRAME = 6;
    /**
     * The seven frame-set containers, in launcher button order, so SETS[set] is the container that
     * openCollage(set) should show.
     */
    private static final int[] SETS = {R.id.ll_two_frame_horiz, R.id.ll_two_frame_vert,
            R.id.ll_three_frame_verti_horiz, R.id.ll_three_frame_horiz_verti,
            R.id.ll_three_frame_all_verti, R.id.ll_three_frame_all_horiz, R.id.ll_four_frame};

    @Test
    public void pickedPhotosFillTheirOwnSlots() throws IOException {
        Screens.grantPermissions();
        PhotoCollageAddPicture collage = openCollage(FOUR_FRAME);
        // Only the opened set is visible and the other six stay invisible.
        for (int set = 0; set < SETS.length; set++) {
            assertEquals(set == FOUR_FRAME ? View.VISIBLE : View.INVISIBLE,
                    collage.findViewById(SETS[set]).getVisibility());
        }

        Intent chooser = tapPlus(collage, R.id.l_f_imageview_plus_2);
        ShadowActivity.IntentForResult started = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(PhotoCollageAddPicture.REQUEST_IMAGE, started.requestCode);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The result is delivered against the chooser intent; the photo is a 40 by 30 temporary
        // JPEG.
        shadowOf(collage).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(40, 30))));
        assertPlaced(collage, R.id.l_f_imageview_2, R.id.l_f_imageview_plus_2);

        // Slot 4 is filled before slot 1, and slot 1 stays empty, so a pick fills only the slot
        // whose plus icon was tapped.
        pick(collage, R.id.l_f_imageview_plus_4);
        assertPlaced(collage, R.id.l_f_imageview_4, R.id.l_f_imageview_plus_4);
        assertEmpty(collage, R.id.l_f_imageview_1, R.id.l_f_imageview_plus_1);

        Intent cancelled = tapPlus(collage, R.id.l_f_imageview_plus_3);
        // A cancelled pick with no data leaves slot 3 empty and its plus icon shown.
        shadowOf(collage).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertEmpty(collage, R.id.l_f_imageview_3, R.id.l_f_imageview_plus_3);
    }

    @Test
    public void withoutPermissionsThePlusIconAsksForThem() {
        // Set 0 is opened without granting permissions.
        PhotoCollageAddPicture collage = openCollage(0);
        collage.findViewById(R.id.ltfh_imageview_plus_1).performClick();
        Intent next = shadowOf(collage).getNextStartedActivity();
        // Either nothing was started or it was not the chooser, so no picker opens without
        // permissions.
        assertTrue(next == null || !Intent.ACTION_CHOOSER.equals(next.getAction()));
        // The camera permission is the first one requested.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(collage).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aFrameDesignBecomesTheFrameBackground() {
        // Set 2 uses the frame view ltfvh_frame, and its design picker offers two designs.
        PhotoCollageAddPicture collage = openCollage(2);
        RecyclerView picker = collage.findViewById(R.id.recycler_view_horizontal_frame);
        collage.findViewById(R.id.button_select_a_layout).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(2, picker.getAdapter().getItemCount());

        // Lets the RecyclerView lay out its rows, since findViewHolderForAdapterPosition returns
        // null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        // The second design, at position 1, sets frame_3_2 as the frame's background.
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView frame = collage.findViewById(R.id.ltfvh_frame);
        assertEquals(R.drawable.frame_3_2,
                shadowOf(frame.getBackground()).getCreatedFromResId());

        // The same button toggles the picker, hiding it again with INVISIBLE.
        collage.findViewById(R.id.button_select_a_layout).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());
    }

    @Test
    public void undoClearsTheNewestPhotoFirst() throws IOException {
        Screens.grantPermissions();
        PhotoCollageAddPicture collage = openCollage(0);
        // Slot 2 is filled before slot 1, so undo removing slot 1 first shows it follows pick
        // order, not slot order.
        pick(collage, R.id.ltfh_imageview_plus_2);
        pick(collage, R.id.ltfh_imageview_plus_1);

        collage.findViewById(R.id.button_undo).performClick();
        assertEmpty(collage, R.id.ltfh_imageview_1, R.id.ltfh_imageview_plus_1);
        assertPlaced(collage, R.id.ltfh_imageview_2, R.id.ltfh_imageview_plus_2);
        collage.findViewById(R.id.button_undo).performClick();
        assertEmpty(collage, R.id.ltfh_imageview_2, R.id.ltfh_imageview_plus_2);

        // A third undo, with no photos left, only shows the toast.
        collage.findViewById(R.id.button_undo).performClick();
        assertEquals("All Items Removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheCollageAndOpensTheShareScreen() throws IOException {
        Screens.grantPermissions();
        PhotoCollageAddPicture collage = openCollage(1);
        pick(collage, R.id.ltfv_imageview_plus_1);
        MyUtilClass.getInstance().sharedPreferenceAcceptingInteger(collage,
                KeyName_Intent_SharedPreferance.myCreation_folderName, 2);

        File saved = Screens.saveAndShare(collage, AdClass.folder_name_PhotoCollage, 0);
        BitmapFactory.Options size = Screens.sizeOf(saved);
        View layout = collage.findViewById(R.id.ap_relative_layout);
        // Guards the size checks below, which would also pass if both sizes were zero.
        assertTrue(layout.getWidth() > 0);
        assertEquals(layout.getWidth(), size.outWidth);
        assertEquals(layout.getHeight(), size.outHeight);
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(start));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file really is JPEG-encoded.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, start);
    }

    @Test
    public void aSaveWithoutPermissionsOrAWritableFolderWritesAndOpensNothing() throws IOException {
        // Without permissions, save neither writes into the collage folder nor starts another
        // screen.
        PhotoCollageAddPicture collage = openCollage(1);
        collage.findViewById(R.id.button_sticker_save).performClick();
        File[] saved = collageFolder().listFiles();
        // listFiles gives null when the folder was never created.
        assertTrue(saved == null || saved.length == 0);
        assertNull(shadowOf(collage).getNextStartedActivity());

        Screens.grantPermissions();
        // A plain file now sits at the folder's path, so the folder cannot be used and save fails
        // with "Try Again". createNewFile returning true also confirms the first save created
        // nothing there.
        assertTrue(collageFolder().createNewFile());
        collage.findViewById(R.id.button_sticker_save).performClick();
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(collage).getNextStartedActivity());
    }

    /** Opens the collage as the launcher's button for that set does. */
    private static PhotoCollageAddPicture openCollage(int set) {
        return Screens.openFromLauncher(Screens.COLLAGE_BUTTONS[set], PhotoCollageAddPicture.class);
    }

    private static Intent tapPlus(Activity collage, int plus) {
        collage.findViewById(plus).performClick();
        // Peeks rather than takes the started intent, so it stays queued and
        // getNextStartedActivityForResult can still read its request code.
        return shadowOf(collage).peekNextStartedActivityForResult().intent;
    }

    private static void pick(Activity collage, int plus) throws IOException {
        Intent chooser = tapPlus(collage, plus);
        shadowOf(collage).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(40, 30))));
        // Runs the work the result posts to the main looper, so the slot is updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlaced(Activity collage, int slot, int plus) {
        assertNotNull(photoIn(collage, slot));
        assertEquals(View.INVISIBLE, collage.findViewById(plus).getVisibility());
    }

    private static void assertEmpty(Activity collage, int slot, int plus) {
        assertNull(photoIn(collage, slot));
        assertEquals(View.VISIBLE, collage.findViewById(plus).getVisibility());
    }

    private static Bitmap photoIn(Activity collage, int slot) {
        Drawable photo = ((ImageView) collage.findViewById(slot)).getDrawable();
        // An empty slot has no drawable; a filled one is expected to hold a BitmapDrawable, and
        // any other drawable fails the cast.
        return photo == null ? null : ((BitmapDrawable) photo).getBitmap();
    }

    private static File jpeg(int width, int height) throws IOException {
        // createTempFile gives each call a fresh file name in the cache directory, so repeated
        // picks never overwrite each other.
        return Screens.jpeg(File.createTempFile("photo", ".jpg",
                RuntimeEnvironment.getApplication().getCacheDir()), width, height);
    }

    /**
     * The folder the collage is saved into, under the app's external files directory.
     */
    private static File collageFolder() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                AdClass.folder_name_PhotoCollage);
    }

}
