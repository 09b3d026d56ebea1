/*
 * Only string constants, no behaviour. Screens.saveAndShare expects a saved image in such a folder
 * under getExternalFilesDir(null).
 */
package com.lanbenex.photocollageeffect.util;

/**
 * Names of the creation folders under the app's external files directory, and the ad unit ids.
 */
public class AdClass {
    public static final String folder_name_PhotoCollage = "PhotoCollage";
    public static final String folder_name_PhotoEditor = "PhotoEditor";
    public static final String folder_name_PhotoDrip = "PhotoDrip";

    public static final String interstitialAd_unit_1 = "interstitial_unit_1";
    public static final String interstitialAd_unit_2 = "interstitial_unit_2";
}
