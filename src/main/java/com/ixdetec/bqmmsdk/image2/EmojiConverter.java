/*
 * Copies store-side model objects into the SDK's own beans, field by field. Package conversion
 * nests emoticon conversion, and banner and category conversion nest package conversion through
 * toEmojiPackages, so one call on a category or banner rebuilds the whole tree of packages and
 * emojis beneath it. The Context is passed down only so that a package marked as downloaded can
 * get a local chat-icon cache path. The list converters turn a null input into a null result,
 * while toPackageCategories needs a non-null list.
 */
package com.ixdetec.bqmmsdk.image2;

import android.content.Context;

import com.valnezo.store.model.Emoticon;
import com.valnezo.store.model.EmoticonBanner;
import com.valnezo.store.model.EmoticonCategory;
import com.valnezo.store.model.EmoticonPackage;
import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class EmojiConverter {
    /**
     * Builds one EmojiPackage. The downloaded flag sets ishaddown and also decides whether a
     * chat-icon path is set; when it is false, pathofchatIcon keeps the bean's own default.
     */
    public static EmojiPackage toEmojiPackage(Context context, EmoticonPackage emoticonPackage, boolean downloaded) {
        EmojiPackage emojiPackage = new EmojiPackage();
        emojiPackage.setBanner(emoticonPackage.getBanner());
        emojiPackage.setChatIcon(emoticonPackage.getChatIcon());
        String chatIconPath;
        if (downloaded) {
            // The cache path is built from the package guid, and only downloaded packages get one.
            chatIconPath = FileUtils2.buildEmojiCachePath(context, emoticonPackage.getGuid(), "", 0);
            emojiPackage.setPathofchatIcon(chatIconPath);
        }
        emojiPackage.setCopyright(emoticonPackage.getCopyright());
        emojiPackage.setAuthorGUID(emoticonPackage.getAuthorGuid());
        emojiPackage.setAuthorName(emoticonPackage.getAuthorName());
        emojiPackage.setAuthorIcon(emoticonPackage.getAuthorIcon());
        emojiPackage.setAuthorDescription(emoticonPackage.getAuthorDescription());
        emojiPackage.setCover(emoticonPackage.getCover());
        emojiPackage.setCreatetime(emoticonPackage.getCreateTime());
        emojiPackage.setDisplayOrder(emoticonPackage.getDisplayOrder());
        emojiPackage.setGuid(emoticonPackage.getGuid());
        emojiPackage.setIntro(emoticonPackage.getIntro());
        emojiPackage.setName(emoticonPackage.getName());
        emojiPackage.setType(emoticonPackage.getType());
        emojiPackage.setUpdatetime(emoticonPackage.getUpdateTime());
        emojiPackage.setIshaddown(downloaded);
        // Every converted package gets "1" here, whatever the source object holds.
        emojiPackage.setIsDefaultPackage("1");
        emojiPackage.setPromotion(emoticonPackage.getPromotion());
        emojiPackage.setIs_emoji(emoticonPackage.isEmoji());
        emojiPackage.setRecommend_pic(emoticonPackage.getRecommendPic());
        emojiPackage.setPreload(emoticonPackage.getPreload());
        // A null emoticon list gives a null emojis list, not an empty one.
        emojiPackage.setEmojis(toEmojiList(emoticonPackage.getEmoticons()));
        return emojiPackage;
    }

    public static Emoji toEmoji(Emoticon emoticon) {
        Emoji emoji = new Emoji();
        emoji.setGuid(emoticon.getGuid());
        emoji.setEmoCode(emoticon.getCode());
        // The text is trimmed, so surrounding whitespace never reaches the Emoji; a null text
        // throws NullPointerException here.
        emoji.setEmoText(emoticon.getText().trim());
        emoji.setMainImage(emoticon.getMainImage());
        emoji.setThumbail(emoticon.getThumbnail());
        // A null package id is not copied, so the Emoji keeps its own default.
        if (emoticon.getPackageId() != null) {
            emoji.setPackageId(emoticon.getPackageId());
        }
        emoji.setIsEmoji(emoticon.isEmoji());
        return emoji;
    }

    public static List<Emoji> toEmojiList(List<Emoticon> emoticons) {
        List<Emoji> emojis = null;
        if (emoticons != null) {
            emojis = new ArrayList<>();
            for (int i = 0; i < emoticons.size(); i++) {
                emojis.add(toEmoji(emoticons.get(i)));
            }
        }
        return emojis;
    }

    /**
     * Always passes true, so every package reached through a banner or a category is treated as
     * downloaded and gets a chat-icon cache path.
     */
    public static List<EmojiPackage> toEmojiPackages(Context context, List<EmoticonPackage> emoticonPackages) {
        return toEmojiPackagesWithFlag(context, emoticonPackages, true);
    }

    /**
     * The flag is a boxed Boolean that is unboxed for each package, so it must not be null when
     * the list has entries. Order is kept: index i of the input maps to index i of the output.
     */
    public static List<EmojiPackage> toEmojiPackagesWithFlag(Context context, List<EmoticonPackage> emoticonPackages, Boolean downloaded) {
        List<EmojiPackage> emojiPackages = null;
        if (emoticonPackages != null) {
            emojiPackages = new ArrayList<>();
            for (int i = 0; i < emoticonPackages.size(); i++) {
                emojiPackages.add(toEmojiPackage(context, emoticonPackages.get(i), downloaded));
            }
        }
        return emojiPackages;
    }

    public static AdBannerInfoBean toAdBannerInfo(Context context, EmoticonBanner emoticonBanner) {
        AdBannerInfoBean banner = new AdBannerInfoBean();
        banner.setGuid(emoticonBanner.getGuid());
        banner.setBannerName(emoticonBanner.getBannerName());
        banner.setCodeField(emoticonBanner.getCode());
        banner.setCreatetime(emoticonBanner.getCreateTime());
        banner.setUpdatetime(emoticonBanner.getUpdateTime());
        banner.setActive(emoticonBanner.getActive());
        banner.setEmojiPackages(toEmojiPackages(context, emoticonBanner.getPackages()));
        return banner;
    }

    public static PackageCategoryBean toPackageCategory(Context context, EmoticonCategory emoticonCategory) {
        PackageCategoryBean category = new PackageCategoryBean();
        category.setGuid(emoticonCategory.getGuid());
        category.setCategoryName(emoticonCategory.getCategoryName());
        category.setCodeField(emoticonCategory.getCode());
        category.setActive(emoticonCategory.getActive());
        category.setEmojiPackages(toEmojiPackages(context, emoticonCategory.getPackages()));
        return category;
    }

    /**
     * This converter has no null branch, so the input must be non-null. An empty input gives an
     * empty list, not null.
     */
    public static List<PackageCategoryBean> toPackageCategories(Context context, List<EmoticonCategory> emoticonCategories) {
        List<PackageCategoryBean> categories = new ArrayList<>();
        for (int i=0; i<emoticonCategories.size(); i++) {
            categories.add(toPackageCategory(context, emoticonCategories.get(i)));
        }
        return categories;
    }
}
