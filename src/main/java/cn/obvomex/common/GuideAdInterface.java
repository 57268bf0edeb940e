package cn.obvomex.common;

import android.content.Context;
import android.view.View;

/**
 * General interface for guide Ad
 */
public interface GuideAdInterface {

    /**
     * Performing any necessary init things
     */
    void init(Context context);

    /**
     * Whether this Ad is available now
     *
     * @return ad available or not
     */
    boolean isAvailable();

    /**
     * Performing any necessary release things
     */
    void release();

    /**
     * Obtaining Ad view to be shown
     *
     * @return Guided Ad view to be shown
     */
    View obtainAdView();

    /**
     * Handle any necessary actions after user presses the ad
     */
    void performAdInteractive();

}
