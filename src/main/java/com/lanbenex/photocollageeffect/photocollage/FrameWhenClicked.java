/*
 * Callback that receives the adapter's fixed setPosition and the tapped item's index.
 */
package com.lanbenex.photocollageeffect.photocollage;

public interface FrameWhenClicked {
    void onFrameWhenClickListner(int setPosition, int position);
}
