/*
 * Stand-in for Flutter's FlutterFragmentActivity (the Flutter engine can't be had here). It creates
 * a FlutterEngine in onCreate and, when the Flutter fragment would attach (the first onStart),
 * attaches the engine to this Activity and calls configureFlutterEngine, whose default registers
 * the app's GeneratedPluginRegistrant.
 */
package io.flutter.embedding.android;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;
    private boolean configured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!configured) {
            configured = true;
            flutterEngine.getActivityControlSurface().attachToActivity(this, getLifecycle());
            configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Registers the generated plugins, as Flutter does, through the app's generated registrant. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            Log.w("FlutterFragmentActivity", "GeneratedPluginRegistrant not registered", e);
        }
    }
}
