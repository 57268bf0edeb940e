/*
 * Runs on the main thread to pass fetched hot keywords to a search view's panel. It reads the view
 * through holder.get2() and does nothing if the view has been collected.
 */
package com.valnezo.sdk.e.grid;

import java.util.List;

class ResultsTask implements Runnable {
  final GifSearchView.ResultCallback holder;
  final List results;

  ResultsTask(GifSearchView.ResultCallback holder, List results) {
    this.holder = holder;
    this.results = results;
  }

  @Override
  public void run() {
    GifSearchView view = holder.get2().get();
    if (view != null) {
      view.gifPanel.setHotKeywords(results);
    }
  }
}
