/*
 * Checks for, requests and sends the user to settings for the same three permissions.
 * checkPermission is true only when all three are granted. requestPermission asks for all three at
 * once, and the answer reaches the activity's onRequestPermissionsResult with code 200, in the
 * array's order. The class keeps no state, so any instance behaves the same.
 */
package com.lanbenex.photocollageeffect.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbenex.photocollageeffect.R;

/**
 * The camera and storage permissions that the screens need before they pick or save an image.
 */
public class Permission {
    /** MyCreation.onRequestPermissionsResult reads the results in this order, under code 200. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_CODE = 200;

    public boolean checkPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            // Returns at the first missing permission; array order does not change the outcome.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    public void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permissions_title)
                .setMessage(R.string.permissions_message)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog before leaving for the settings screen.
                        dialog.cancel();
                        // The package: Uri picks this app's own details page in system settings,
                        // where the user can grant what was refused.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
