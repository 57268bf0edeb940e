/*
 * Models an advert slot parsed from a JSON object. The constructor reads the fields through
 * JsonObjectReader and hands the nested image and promotion objects to PicInfo.CONSTRUCTOR and
 * PromotionInfo.OBJECT_CONSTRUCTOR. toJson writes the same keys back, so its output can be parsed
 * by the same constructor.
 */
package com.valnezo.digest.promotion;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.digest.json.ArrayConstructor;

import org.json.JSONObject;

/**
 * 广告位。
 */
public class AdvertPosition implements JsonConvertible {

    public final PicInfo promotionImageInfo;

    public final PromotionInfo promotionInfo;

    public final String positionType;

    public final int advertPosition;

    public AdvertPosition(JSONObject jobj) {
        JsonObjectReader reader = new JsonObjectReader(jobj);
        this.promotionImageInfo = reader.getObject("promotion_image_info", PicInfo.CONSTRUCTOR);
        this.promotionInfo = reader.getObject("promotion_info", PromotionInfo.OBJECT_CONSTRUCTOR);
        this.positionType = reader.getString("position_type");
        // advert_position falls back to 0 when it is absent.
        this.advertPosition = reader.getInt("advert_position", 0);
    }

    /**
     * Turns a JSON array into an AdvertPosition array through AdvertPositionArrayConstructor.
     */
    public static final ArrayConstructor<AdvertPosition> CONSTRUCTOR = new AdvertPositionArrayConstructor();

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putStringable("promotion_image_info", promotionImageInfo);
        writer.putStringable("promotion_info", promotionInfo);
        writer.putValue("position_type", positionType);
        writer.putInt("advert_position", advertPosition);
        return writer.json;
    }

}
