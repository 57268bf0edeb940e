/*
 * Drives seeking from the controller's seek bar. While the thumb is held, the controls stay up and
 * message 2 progress refreshes are paused. User moves seek the player in proportion to the bar.
 * Release restores the three-second timeout and restarts the refresh loop.
 */
package com.ixdetec.bqmmsdk.video.controller;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoMediaController controller;

    SeekBarChangeListener(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // A one-hour timeout keeps the controls up for the whole drag.
        controller.showWithTimeout(3600000);
        controller.dragging = true;
        controller.handler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (controller.player == null) {
            return;
        }

        if (!fromuser) return;

        // The bar's max is 1000, so progress 250 on a 200000 ms video gives 50000 ms; the long
        // product avoids int overflow.
        long newposition = ((long) controller.player.getDuration() * progress) / 1000L;
        controller.player.seekTo((int) newposition);
        if (controller.currentTimeView != null)
            controller.currentTimeView.setText(controller.stringForTime((int) newposition));
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        controller.dragging = false;
        controller.updateProgress();
        controller.updatePlayPauseButton();
        controller.showWithTimeout(3000);

        controller.handler.sendEmptyMessage(2);
    }
}
