/*
 * Callback for a tap on the sticker at a given list position.
 */
package com.lanbenex.photocollageeffect.photoeditor;

public interface StickerWhenClicked {
    void onStickerWhenClickListner(int position);
}
