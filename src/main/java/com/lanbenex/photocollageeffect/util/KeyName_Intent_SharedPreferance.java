package com.lanbenex.photocollageeffect.util;

/**
 * Keys of the values the screens hand to each other through shared preferences.
 */
public class KeyName_Intent_SharedPreferance {
    /** Collage set 0..6 that PhotoCollageAddPicture shows. */
    public static final String collage_frame_position = "collage_frame_position";
    /** Folder that MyCreation lists: 0 collage, 1 editor, anything else drip. */
    public static final String myCreation_folderName = "myCreation_folderName";
    /** Path of the image that ShareMyCreationImage shows and shares. */
    public static final String share_this_image = "share_this_image";
}
