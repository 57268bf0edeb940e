/*
 * Handles a tap in the suggestion popup. Image types 0, 1 and 3 are sent as GIFs: a close event is
 * reported, the image fields are copied into a GifRequest and passed to onGifSent with the
 * loader's query and paging, types 1 and 3 also report their own send event, and the popup closes.
 * Any other type opens its promotion link if it has one, keeping the popup open, and otherwise
 * just closes the popup.
 */
package com.valnezo.sdk.e.popup;

import android.text.TextUtils;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.data.model.GifRequest;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.suggest.SuggestPopupWindow;

class StickerClickListener implements SuggestPopupWindow.SelectListener {
    final AssociationPopup.AssociationState state;

    StickerClickListener(AssociationPopup.AssociationState state) {
        this.state = state;
    }

    @Override
    public void onSelect(String keyword, String relation, PromotionImage image, int position) {
        if (image.imageType == 0 || image.imageType == 1 || image.imageType == 3) {
            DTGifKeyboard.trackAdEvent(image.guid,
                    "close",
                    "association_click_sticker",
                    state.dataSource.getQuery(), relation);

            GifRequest gif = new GifRequest();
            gif.setKeyword(keyword);
            gif.setGuid(image.guid);
            gif.setText(image.text);
            gif.setThumb(image.thumb);
            gif.setGifThumb(image.gifThumb);
            gif.setMain(image.main);
            gif.setWidth(image.width);
            gif.setHeight(image.height);
            gif.setMd5(image.md5);
            gif.setClassify(image.classify);
            // Only the exact string "1" counts as animated; null or any other value gives false.
            gif.setAnimated(TextUtils.equals(image.animated, "1"));
            gif.setFileSize(image.fileSize);

            // Passes whether the results were trending, the query, the tapped position and the
            // loader's page size together with the GIF.
            DTGifKeyboard.onGifSent(state.dataSource.isTrending(),
                    state.dataSource.getQuery(), position, state.dataSource.getPageSize(), gif
            );

            if (image.imageType == 1) {
                DTGifKeyboard.trackAdEvent(image.guid,
                        "uaction",
                        "association_1_send",
                        state.dataSource.getQuery(), relation);
            } else if (image.imageType == 3) {
                DTGifKeyboard.trackAdEvent(image.guid,
                        "uaction",
                        "association_3_send",
                        state.dataSource.getQuery(), relation);
            }

            state.popupWindow.dismiss();
        } else {
            // Requires both promotion info and its open action; if either is missing, the tap only
            // closes the popup.
            if (image.promotionInfo != null && image.promotionInfo.open != null) {
                // 运营位按钮
                DTGifKeyboard.trackAdEvent(image.promotionInfo.guid,
                        "close",
                        "association_click_ad",
                        null, null);
                LinkOpener.openAd(state.activity,
                        image.promotionInfo.open,
                        image.promotionInfo.guid,
                        "association_adclick",
                        state.dataSource.getQuery(), relation);
            } else {
                state.popupWindow.dismiss();
            }
        }
    }

}
