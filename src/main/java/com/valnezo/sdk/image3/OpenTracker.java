/*
 * Tracks one ad open. start records the start time; once started and ready are both true,
 * reportIfDone reports the open through LinkOpener and sends an open_suc event, keyed by the ad's
 * guid, the slot id and the start time. The calls can come in either order: markReady before start
 * makes start do the reporting.
 */
package com.valnezo.sdk.image3;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;

public class OpenTracker {

  public final PromotionInfo ad;
  private final String slotId;

  private boolean started = false;
  private boolean ready = false;
  private boolean failed = false;
  private String startTime;
  
  public OpenTracker(PromotionInfo ad, String slotId) {
    this.ad = ad;
    this.slotId = slotId;
  }
  
  public void start() {
    started = true;
    startTime = String.valueOf(System.currentTimeMillis());
    reportIfDone();
  }

  public void markReady() {
    ready = true;
    reportIfDone();
  }

  public String getStartTime() {
    return startTime;
  }
  
  /**
   * With failed set and ready not set, the same report goes out as open_fail instead.
   */
  private void reportIfDone() {
    if (started && (ready || failed)) {
      LinkOpener.openLink(ad.guid, slotId, null, startTime);
      if (ready) {
        DTGifKeyboard.trackAdEvent(ad.guid, "open_suc", slotId, null, startTime);          
      } else {
        DTGifKeyboard.trackAdEvent(ad.guid, "open_fail", slotId, null, startTime);          
      } 
      // Clearing started makes the report fire once per start. Because ready stays true, a later
      // start reports again straight away.
      started = false;
    }
  }
  
}
