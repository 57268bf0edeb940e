/*
 * Stand-in for Flutter's ActivityControlSurface (the Flutter engine can't be had here): attaches
 * the engine's ActivityAware plugins to an Activity and detaches them.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity, Lifecycle lifecycle);

    void detachFromActivity();
}
