package com.valnezo.sdk.image2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.sdk2.DTGifKeyboard;

/**
 * 用户位置：有定位权限时取系统最近一次的位置并上报（fetchUserLocation）。
 */
public class LocationHelper {
    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void startUpdates() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (best != null) {
            DTGifKeyboard.reportLocation(best.getLongitude(), best.getLatitude(), new OnSuccessCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }
}
