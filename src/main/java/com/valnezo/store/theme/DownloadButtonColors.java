/*
 * Supplies the download button's colors for its normal and in-progress states, each looked up by
 * resource name through ResourceValues.getColor2 with a literal ARGB color as the second argument.
 */
package com.valnezo.store.theme;

import com.valnezo.store.widget2.DownloadProgressView;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

/**
 * Color scheme for download button.
 */
public class DownloadButtonColors implements DownloadProgressView.ColorProvider {
    @Override
    public int normalFillColor() {
        return ResourceValues.getColor2("bqmm_download_button_background_color_download", 0xffffffff);
    }

    @Override
    public int normalStrokeColor() {
        return ResourceValues.getColor2("bqmm_download_button_border_color_download", 0xffcacaca);
    }

    @Override
    public int normalTextColor() {
        return ResourceValues.getColor2("bqmm_download_button_text_color_download", 0xff1ac6df);
    }

    /**
     * The in-progress fill and progress colors come from recommend-prefixed resources, unlike the
     * other five.
     */
    @Override
    public int downloadFillColor() {
        return ResourceValues.getColor2("bqmm_recommend_download_button_progress_background_color", 0xffffffff);
    }

    @Override
    public int downloadStrokeColor() {
        // Same name and literal as normalStrokeColor, so the border doesn't change when a download
        // starts.
        return ResourceValues.getColor2("bqmm_download_button_border_color_download", 0xffcacaca);
    }

    @Override
    public int downloadProgressColor() {
        return ResourceValues.getColor2("bqmm_recommend_download_button_progress_color", 0xff1ac6df);
    }

    @Override
    public int downloadTextColor() {
        return ResourceValues.getColor2("bqmm_download_button_text_color_downloading", 0xffffffff);
    }
}
