/*
 * Keeps, for each Activity, a stack of Page objects so that the page registered most recently for
 * that activity can be looked up. The map holds its Activity keys weakly and each stack through a
 * WeakReference.
 */
package com.valnezo.sdk.image3;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ActivityRegistry {
    private final WeakHashMap<Activity, WeakReference<PageStack>> activityStates = new WeakHashMap<>();

    public void register(Page page) {
        Activity activity = page.getActivity();
        WeakReference<PageStack> existing = this.activityStates.get(activity);
        PageStack pageStack = existing != null ? existing.get() : null;

        // A missing entry and a stack that has been collected are treated the same way: a new
        // stack is started with this page.
        if (pageStack == null) {
            PageStack pageStack2 = new PageStack(page);
            this.activityStates.put(activity, new WeakReference<>(pageStack2));
        } else {
            pageStack.push(page);
        }
    }

    public Page getState(Activity activity) {
        WeakReference<PageStack> ref = this.activityStates.get(activity);
        PageStack pageStack = ref != null ? ref.get() : null;
        // Returns null when the activity has no entry or its stack has been collected.
        return pageStack != null ? pageStack.peek() : null;
    }

    public void unregister(Page page) {
        Activity activity = page.getActivity();
        WeakReference<PageStack> ref = this.activityStates.get(activity);
        PageStack pageStack = ref != null ? ref.get() : null;

        if (pageStack != null) {
            pageStack.removePage(page);
        }
    }
}
