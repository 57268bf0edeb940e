/*
 * GifImageView that records an open event for each tracked load. loadTracked starts the load with
 * a fresh report listener and clears the result URL. The first draw afterwards calls
 * LinkOpener.openLink and hands the result to the listener. If the image has already settled by
 * then, the listener reports at once and is dropped; otherwise the load's later outcome callback
 * reports it. Reports are posted to the main thread and send at most one event per pending result.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;

import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.visible.DTOutcomeListener;

public class TrackedGifView extends GifImageView {

  private String sessionId;
  private String gifId;
  private String tag;
  private String resultUrl;

  private OpenReportListener reportListener;
  private int pendingCount = 0;

  public TrackedGifView(Context context) {
    super(context);
  }

  public void loadTracked(String gifUrl, int w, int h, int radius, boolean noOverlay,
      String sessionId, String gifId, String tag) {
    // The listener captures this call's ids itself; the fields below are set afterwards for onDraw
    // to use.
    super.loadWithSize(gifUrl, w, h, radius, noOverlay,
        reportListener = new OpenReportListener(sessionId, gifId, tag));
    this.sessionId = sessionId;
    this.gifId = gifId;
    this.tag = tag;
    resultUrl = null;
    pendingCount = 0;
  }

  public String getResultUrl() {
    return resultUrl;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Guarded by resultUrl: once openLink returns a non-null value, it is not called again until
    // loadTracked clears it.
    if (resultUrl == null && sessionId != null && gifId != null) {
      resultUrl = LinkOpener.openLink(sessionId, gifId, tag, null);
      if (reportListener != null) {
        reportListener.pendingResult = resultUrl;
        if (getState() == LoadState.READY) {
          reportListener.onSuccess();
          reportListener = null;
        } else if (getState() == LoadState.FAILED) {
          reportListener.notifyFailure();
          reportListener = null;
        }
      }
    }
  }

  private static class OpenReportListener implements DTOutcomeListener {

    private final String sessionId;
    private final String gifId;
    private final String tag;
    private String pendingResult;
    private int errorCode;
    private String errorMessage;

    private OpenReportListener(String sessionId, String gifId, String tag) {
      this.sessionId = sessionId;
      this.gifId = gifId;
      this.tag = tag;
    }

    /**
     * Replays onFailure with the stored code and message, which stay 0 and null unless onFailure
     * has already run.
     */
    private void notifyFailure() {
      onFailure(errorCode, errorMessage);
    }

    @Override
    public void onSuccess() {
      TaskScheduler.runOnMain(this::reportSuccess);
    }

    private void reportSuccess() {
      // Clearing pendingResult keeps success and failure from both reporting the same result.
      if (pendingResult != null) {
        DTGifKeyboard.trackAdEvent(sessionId, "open_suc", gifId, tag, pendingResult);
        pendingResult = null;
      }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      TaskScheduler.runOnMain(this::reportFailure);
    }

    private void reportFailure() {
      if (pendingResult != null) {
        DTGifKeyboard.trackAdEvent(sessionId, "open_fail", gifId, tag, pendingResult);
        pendingResult = null;
      }
    }
  }
}
