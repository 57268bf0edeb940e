package com.ixdetec.bqmmsdk.analytics;

/**
 * Holder for the Event enum only. It has no fields or methods of its own.
 */
public class AnalyticsEvents {

    /**
     * Order and spelling matter here. ordinal() and values() follow declaration order, so a
     * constant inserted between others shifts every later index, while one added at the end takes
     * the highest index. name() and valueOf() use the identifier exactly as written, so lookups
     * must keep its case and wording. For example clickGIFButton differs in case from
     * clickGifOnCollectionKeyboard, and the preview failure is loadPackageEmojiPreviewPageFail,
     * not a name built from loadEmojiPreviewPageSuccess. Renaming a constant changes the string
     * that name() returns, and older strings passed to valueOf() then throw
     * IllegalArgumentException. The trailing comma after the last constant is legal Java and can
     * stay when constants are appended.
     */
    public enum Event {
        /**
         * user click tab by Index
         */
        clickTabAt,
        /**
         * user click send button
         */
        clickSendButton,
        /**
         * user open keyboard
         */
        openKeyboard,
        /**
         * user close keyboard
         */
        closeKeyboard,
        /**
         * user click shop tab
         */
        clickShopTab,
        /**
         * user click default tab
         */
        clickDefaultTab,
        /**
         * user click recommend tab
         */
        clickRecommendTab,
        /**
         * user click preload tab
         */
        clickPreloadTab,
        /**
         * user click downloaded package tab
         */
        clickDownloadedPackage,
        /**
         * succeed to initialize keyboard
         */
        initializeKeyboardSuccess,
        /**
         * failure to initialize keyboard
         */
        initializeKeyboardFail,
        /**
         * user visit time on keyboard
         */
        visitTimeOnKeyboard,
        /**
         * download preload package
         */
        downloadPreloadPackage,
        /**
         * user click big emoji on keyboard
         */
        clickBigEmojiOnKeyboard,
        /**
         * user click small emoji on keyboard
         */
        clickSmallEmojiOnKeyboard,
        /**
         * user long press big emoji on keyboard
         */
        longPressBigEmojiOnKeyboard,
        /**
         * user long press small emoji on keyboard
         */
        longPressSmallEmojiOnKeyboard,
        /**
         * user click emoji in popup
         */
        clickPopupEmoji,
        /**
         * user show emoji popup
         */
        showEmojiPopup,
        /**
         * download recommend package
         */
        downloadRecommendPackage,
        /**
         * user click back button on shop page
         */
        clickBackButtonOnShopPage,
        /**
         * user click setting button on shop page
         */
        clickSettingButtonOnShopPage,
        /**
         * download package on shop page
         */
        downloadPackageOnShopPage,
        /**
         * user click package item on shop page
         */
        clickPackageItemOnShopPage,
        /**
         * user click shop banner
         */
        clickShopBanner,
        /**
         * succeed to load shop page
         */
        loadShopPageSuccess,
        /**
         * failed to load shop page
         */
        loadShopPageFail,
        /**
         * user visit time on shop page
         */
        visitTimeOnShopPage,
        /**
         * download package on package detail page
         */
        downloadPackageOnPackageDetailPage,
        /**
         * user long press emoji on package detail page
         */
        longPressEmojiOnPackageDetailPage,
        /**
         * user click back on package detail page
         */
        clickBackOnPackageDetailPage,
        /**
         * succeed to load package detail page
         */
        loadPackageDetailPageSuccess,
        /**
         * failed to load package detail page
         */
        loadPackageDetailPageFail,
        /**
         * user visit time on package detail page
         */
        visitTimeOnPackageDetailPage,
        /**
         * user remove package on my emojis page
         */
        removePackageOnMyEmojisPage,
        /**
         * user click back on my emojis page
         */
        clickBackOnMyEmojisPage,
        /**
         * user click sort on my emojis page
         */
        clickSortOnMyEmojisPage,
        /**
         * user click package item on emojis page
         */
        clickPackageItemOnEmojisPage,
        /**
         * user click back on emoji preview page
         */
        clickBackOnEmojiPreviewPage,
        /**
         * download package on emoji preview page
         */
        downloadPackageOnEmojiPreviewPage,
        /**
         * user click package item on emoji preview page
         */
        clickPackageItemOnEmojiPreviewPage,
        /**
         * succeed to load emoji preview page
         */
        loadEmojiPreviewPageSuccess,
        /**
         * failed to load package emoji preview page
         */
        loadPackageEmojiPreviewPageFail,
        /**
         * user visit time on emoji preview page
         */
        visitTimeOnEmojiPreviewPage,
        /**
         * user click unicode emoji on keyboard
         */
        clickUnicodeEmojiOnKeyboard,
        /**
         * user long press unicode emoji on keyboard
         */
        longPressUnicodeEmojiOnKeyboard,
        /**
         * user click gif button on keyboard
         */
        clickGIFButton,
        /**
         * landing page opened successfully
         */
        openLandingPageSuccess,
        /**
         * failed to open landing page
         */
        openLandingPageFail,
        /**
         * user view emoji
         */
        viewEmoji,
        /**
         * user click collection tab in keyboard
         */
        clickCollectionTab,
        /**
         * user click open setting page button in collection keyboard
         */
        clickSettingButtonOnCollectionKeyboard,
        /**
         * user click Big emoji in collection tab
         */
        clickBigEmojiOnCollectionKeyboard,
        /**
         * user click GIF emoji in collection tab
         */
        clickGifOnCollectionKeyboard,
        /**
         * user click Move up/down button on collection setting page
         */
        clickMoveButtonOnCollectionSettingPage,
        /**
         * user click remove button on collection setting page
         */
        clickRemoveButtonOnCollectionSettingPage,

    }
}
