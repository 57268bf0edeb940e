/*
 * Pairs a banner's image info with its PromotionInfo, parsed from promotion_image_info and
 * promotion_info and written back under the same keys. Entrance uses FACTORY to build its banners
 * array.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.promotion.PromotionInfo;

import org.json.JSONObject;

public class PromotionBundle implements JsonConvertible {
    static final ArrayConstructor<PromotionBundle> FACTORY = new PromotionBundleFactory();

    /**
     * 推广图片信息.
     */
    public final PromotionImageInfo promotionImageInfo;

    /**
     * 推广信息.
     */
    public final PromotionInfo promotionInfo;

    PromotionBundle(JSONObject data) {
        JsonObjectReader or = new JsonObjectReader(data);
        // PromotionImageInfo.FACTORY returns null when the key is absent, so this field may be
        // null.
        promotionImageInfo = or.getMappedObject("promotion_image_info",
                PromotionImageInfo.FACTORY);
        promotionInfo = or.getObject("promotion_info",
                PromotionInfo.OBJECT_CONSTRUCTOR);
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putStringable("promotion_image_info",promotionImageInfo);
        ow.putStringable("promotion_info",promotionInfo);
        return ow.json;
    }
}
