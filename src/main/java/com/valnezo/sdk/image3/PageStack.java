/*
 * Keeps pages in insertion order, starting with the page given to the constructor, and calls each
 * page's lifecycle hooks as pages are pushed and removed.
 */
package com.valnezo.sdk.image3;

import java.util.ArrayList;

public class PageStack {

  private final ArrayList<Page> pages = new ArrayList<>();
  
  PageStack(Page page) {
    pages.add(page);
    page.setStack(this);
  }
  
  /**
   * Returns the first page added, not the most recent one; returns null when the stack is empty.
   */
  Page peek() {
    if (pages.size() > 0) {
      return pages.get(0);
    } else {
      return null;
    }
  }

  /**
   * Pauses the current last page, then appends the child and resumes it.
   */
  void push(Page child) {
    if (pages.size() > 0) {
      pages.get(pages.size() - 1).onPause();
    }
    pages.add(child);
    child.onResume();
    child.setStack(this);
  }

  /**
   * Destroys the page and clears its stack. The new last page is resumed only if the removed page
   * was last and not the only page; for example, removing index 2 of 3 resumes index 1.
   */
  void removePage(Page page) {
    int index = pages.indexOf(page);
    if (index >= 0) {
      page.onDestroy();
      pages.remove(index).setStack(null);
      if (index > 0 && index == pages.size()) {
        pages.get(pages.size() - 1).onResume();
      }
    }
  }

}
