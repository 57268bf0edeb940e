/*
 * Describes one image item whose fields depend on image_type. Type 2 holds only a
 * PromotionImageInfo, other types hold their own image fields, and every type other than 0 and 3
 * also carries a PromotionInfo. readSize reports width and height from whichever source the type
 * uses, which lets the item serve as a SizedImage.
 */
package com.valnezo.api.model.promotion;

import com.valnezo.sdk.callback2.SizedImage;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.promotion.PromotionInfo;

import org.json.JSONObject;

public class PromotionImage implements SizedImage {

    public final int height;
    public final int width;
    public final String thumb, gifThumb, main, md5, guid, animated, text;
    public final long fileSize;
    public final int classify;
    /** 图片类型. 为2时图片数据位于promotionImageInfo. */
    public final int imageType;
    /** imageType为2时的推广图片数据, 否则为null. 详见{@link PromotionImageInfo} */
    public final PromotionImageInfo promotionImageInfo;
    /**
     * imageType为0或3时为null.
     */
    public final PromotionInfo promotionInfo;


    public PromotionImage(JSONObject data) {

        JsonObjectReader or = new JsonObjectReader(data);

        imageType = or.getInt("image_type", 0);

        // For type 2 the plain fields get placeholder values: null for strings and -1 for the
        // numeric fields.
        if(imageType == 2) {
            guid = null;
            text = null;
            thumb = null;
            gifThumb = null;
            main = null;
            width = -1;
            height = -1;
            md5 = null;
            classify = -1;
            animated = null;
            fileSize = -1;
            promotionImageInfo = or.getMappedObject("promotion_image_info",
                    PromotionImageInfo.FACTORY);
        } else {
            guid = or.getString("guid");
            text = or.getString("text");
            // thumb and gif_thumb use getStringOr with an explicit null fallback, unlike the other
            // strings.
            thumb = or.getStringOr("thumb",null);
            gifThumb = or.getStringOr("gif_thumb",null);
            main = or.getString("main");
            // A missing width or height defaults to 200.
            width = or.getInt("width", 200);
            height = or.getInt("height", 200);
            md5 = or.getString("md5");
            classify = or.getInt("classify",-1);
            animated = or.getString("is_animated");
            fileSize = or.getLong("fsize",-1);
            promotionImageInfo = null;
        }

        // Types 0 and 3 never read promotion_info, while every other type reads it, type 2
        // included.
        if(imageType == 0 || imageType == 3) {
            promotionInfo = null;
        } else {
            promotionInfo = or.getObject("promotion_info",
                    PromotionInfo.OBJECT_CONSTRUCTOR);
        }
    }

    @Override
    public void readSize(int[] dest) {
        if (dest != null && dest.length == 2) {
            if(imageType != 2) {
                dest[0] = width;
                dest[1] = height;
            } else if(promotionImageInfo != null){
                dest[0] = promotionImageInfo.width;
                dest[1] = promotionImageInfo.height;
            } else  {
                dest[0] = 0;
                dest[1] = 0;
            }
        }
    }

}
