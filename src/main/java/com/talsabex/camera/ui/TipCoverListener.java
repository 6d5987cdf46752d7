/*
 * Callbacks from TipCoverView for when it becomes visible and when it is tapped.
 */
package com.talsabex.camera.ui;

public interface TipCoverListener {
    void onTipShown();

    void onTipClicked();
}
