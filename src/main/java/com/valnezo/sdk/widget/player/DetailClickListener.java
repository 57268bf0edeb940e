/*
 * Forwards a tap on the detail bar to the owner's event listener; if no listener is set, the tap
 * does nothing.
 */
package com.valnezo.sdk.widget.player;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final VideoPlayerView owner;

    DetailClickListener(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public void onClick(View view) {
        if (owner.progressListener != null)
            owner.progressListener.onDetailClick();
    }
}
