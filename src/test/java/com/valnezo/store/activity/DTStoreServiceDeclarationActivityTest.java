package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.valnezo.store.StoreTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The terms of service page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStoreServiceDeclarationActivityTest {
    @Test
    public void loadsTheTermsPage() throws Exception {
        StoreTests.start();
        DTStoreServiceDeclarationActivity activity = Robolectric.buildActivity(DTStoreServiceDeclarationActivity.class).setup().get();
        WebView web = DTStorePackageListActivityTest.find(activity.getWindow().getDecorView(), WebView.class);
        // Robolectric runs in an English locale, which selects the English page
        assertEquals("http://www.emoji-sdk.example/pages/sdk/term_en.html", shadowOf(web).getLastLoadedUrl());
    }
}
