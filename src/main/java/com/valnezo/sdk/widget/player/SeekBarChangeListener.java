/*
 * Seek bar listener that writes straight into the controller's shared state. While a drag is in
 * progress it sets the dragging flag and stops the periodic progress refresh. It seeks the player
 * on every change the user makes, then resumes the refresh when the touch ends.
 */
package com.valnezo.sdk.widget.player;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final VideoMediaController controller;

    SeekBarChangeListener(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Shows the controls with an hour-long timeout so they stay up for the whole drag, and
        // stops the queued progress refreshes so they can't overwrite the dragged position.
        controller.showWithTimeout(3600000);
        controller.dragging = true;
        controller.handler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (controller.player == null) {
            return;
        }

        if (!fromUser) {
            return;
        }

        // Progress is on the seek bar's 0..1000 scale; for example, a 200000 ms duration at
        // progress 250 gives 50000 ms. The long cast keeps duration * progress from overflowing
        // int.
        long newDuration = (long) controller.player.getDuration() * progress / 1000L;
        controller.player.seekTo((int) newDuration);
        if (controller.currentTimeView != null) {
            controller.currentTimeView.setText(controller.formatTime((int) newDuration));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // The flag must be cleared before setProgress, which returns early while dragging; the
        // refresh is then restarted at once.
        controller.dragging = false;
        controller.setProgress();
        controller.updatePlayPauseButton();
        controller.showWithTimeout(3000);
        controller.handler.sendEmptyMessage(2);
    }
}
