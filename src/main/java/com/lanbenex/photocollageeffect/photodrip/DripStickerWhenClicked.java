/*
 * Callback that receives the index of a tapped sticker in the adapter's array.
 */
package com.lanbenex.photocollageeffect.photodrip;

public interface DripStickerWhenClicked {
    void onStickerWhenClickListner(int position);
}
