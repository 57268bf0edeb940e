/*
 * Builds the built-in emoji package from a JSON literal held in the code. loadDefaultPackage
 * parses the literal and passes it to parsePackage, which copies each package field that is
 * present and non-null. parsePackage then calls parseEmojis, which turns each array element into
 * an Emoji through parseEmoji. A JSONException anywhere in that chain is caught in
 * loadDefaultPackage, which then returns a blank package instead of null.
 */
package com.ixdetec.bqmmsdk.cache;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageParser {
    /**
     * The package is created up front so that a parse failure still returns a non-null, empty
     * EmojiPackage. Callers therefore cannot detect a failure by checking for null.
     */
    public static EmojiPackage loadDefaultPackage(){
        EmojiPackage pkg = new EmojiPackage();
        try {
            // The literal holds package fields and an emoticions array of eight emoji entries with
            // display orders 1 to 8. It has no md5_code, no restrict_region and no package-level
            // display_order, so those setters are skipped for it.
            JSONObject object = new JSONObject("{\"guid\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"name\":\"精选表情\",\"banner\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/banner/1469097895308_750x400.jpg\",\"intro\":\"超多表情助你聊天嗨到爆！卖萌傲娇萌贱都可以，骚年，约么？\",\"briefIntro\":\"卖萌傲娇萌贱都可以\",\"copyright\":\"示例工作室\",\"author\":\"示例工作室\",\"createtime\":1469004803000,\"updatetime\":1469185163000,\"emoticions\":[{\"guid\":\"4807642f75174ded87f8cf2dfa25d4b8\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004703328_01.png\",\"tags\":null,\"keyword\":[{\"guid\":\"25f844f034214975b324449266c12bbb\",\"category\":\"联想关键词\",\"text\":\"伤心\",\"createtime\":1467882813000,\"emoji\":null}],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"Hi\",\"emo_code\":\"mrdh\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004703228_01.gif\",\"is_emoji\":false,\"display_order\":1,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"e0eb4552ad2d4d3eab41e73e51f73c3c\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004703564_02.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"爱你\",\"emo_code\":\"mrdqq\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004703550_02.gif\",\"is_emoji\":false,\"display_order\":2,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"4c6cfc514ce44b66b8d1906752e48189\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004704105_03.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"鼓掌\",\"emo_code\":\"mrdbgz\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004703844_03.gif\",\"is_emoji\":false,\"display_order\":3,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"a2603b97a9b849fdae7cca43ec89d754\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004704713_04.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"生气\",\"emo_code\":\"mrdsq\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004704339_04.gif\",\"is_emoji\":false,\"display_order\":4,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"3c0936d2ea9e42cc98c6f6daa1964aa7\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004705332_05.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"送花\",\"emo_code\":\"mrdsh\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004705032_05.gif\",\"is_emoji\":false,\"display_order\":5,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"4c6fc4bb60534924b4354fdd1d2f301b\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004705657_06.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"泪奔\",\"emo_code\":\"mrdlb\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004705573_06.gif\",\"is_emoji\":false,\"display_order\":6,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"23d100e0e8a847a4b68016b0d08b1d52\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004706182_07.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"红包\",\"emo_code\":\"mrdfhb\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004706004_07.gif\",\"is_emoji\":false,\"display_order\":7,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null},{\"guid\":\"5d1bbeb9838a45d9bb1bd0385e6bd8f3\",\"thumbail\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/thumicon/1469004706669_08.png\",\"tags\":null,\"keyword\":[],\"source\":\"\",\"industry\":\"\",\"emo_text\":\"惊吓\",\"emo_code\":\"mrdjx\",\"main_image\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/mainicon/1469004706641_08.gif\",\"is_emoji\":false,\"display_order\":8,\"package_id\":\"0deac6c5657241fba7e17b3956fcb8e0\",\"sdk_type\":null}],\"type\":\"dynamic\",\"cover\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/cover/1469097865862_240x240.png\",\"promotion\":0,\"preload\":\"\",\"source\":\"\",\"industry\":\"\",\"chat_icon\":\"http://sdk-static.stickers.example/@/emoticonPacket/0deac6c5657241fba7e17b3956fcb8e0/chaticon/1469004682730_50x50.png\",\"is_emoji\":false,\"recommend_pic\":\"\",\"sale_area\":\"\",\"show_copyright\":false}");
            pkg = parsePackage(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pkg;
    }
    /**
     * Returns null only for a null object. Every package field here is optional: isNull is true
     * both for a missing key and for a JSON null, so either one leaves the setter uncalled and the
     * field at its default.
     */
    private static EmojiPackage parsePackage(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        EmojiPackage obj = new EmojiPackage();
        if (!data.isNull("guid"))
            obj.setGuid(data.getString("guid"));
        if (!data.isNull("name"))
            obj.setName(data.getString("name"));
        if (!data.isNull("banner"))
            obj.setBanner(data.getString("banner"));
        if (!data.isNull("intro"))
            obj.setIntro(data.getString("intro"));
        if (!data.isNull("copyright"))
            obj.setCopyright(data.getString("copyright"));
        if (!data.isNull("author"))
            obj.setAuthor(data.getString("author"));
        // createtime and updatetime are read as epoch milliseconds and wrapped in Date. A value
        // that cannot be read as a number throws JSONException and aborts the whole package.
        if (!data.isNull("createtime"))
            obj.setCreatetime(new Date(data.getLong("createtime")));
        if (!data.isNull("updatetime"))
            obj.setUpdatetime(new Date(data.getLong("updatetime")));
        if (!data.isNull("display_order"))
            obj.setDisplayOrder(data.getInt("display_order"));
        // The emoji list comes from the key emoticions. If that key is missing or null, the list
        // is left unset rather than set to an empty list.
        if (!data.isNull("emoticions"))
            obj.setEmojis(parseEmojis(data.getJSONArray("emoticions")));
        if (!data.isNull("type"))
            obj.setType(data.getString("type"));
        if (!data.isNull("chat_icon"))
            obj.setChatIcon(data.getString("chat_icon"));
        if (!data.isNull("cover"))
            obj.setCover(data.getString("cover"));
        if (!data.isNull("promotion")) {
            obj.setPromotion(data.getInt("promotion"));
        }
        if (!data.isNull("is_emoji")) {
            obj.setIs_emoji(data.getBoolean("is_emoji"));
        }
        if (!data.isNull("recommend_pic")) {
            obj.setRecommend_pic(data.getString("recommend_pic"));
        }
        if (!data.isNull("md5_code")) {
            obj.setMd5(data.getString("md5_code"));
        }
        if (!data.isNull("preload")) {
            obj.setPreload(data.getString("preload"));
        }
        if (!data.isNull("restrict_region")) {
            obj.setRestrict_region(data.getString("restrict_region"));
        }
        // the built-in package is always marked as the default one
        obj.setIsDefaultPackage("1");
        // The default flag and tab_type are set whatever the JSON holds, because no key is read
        // for either.
        obj.setTab_type("2");

        return obj;
    }

    /**
     * Keeps array order, so list item i is array element i; the literal's eight entries give an
     * eight-item list in display order 1 to 8. An element that is not a JSON object makes
     * getJSONObject throw, which aborts the whole package, not just that entry.
     */
    private static List<Emoji> parseEmojis(JSONArray array)
            throws JSONException {
        if (array == null) {
            return null;
        }
        List<Emoji> list = new ArrayList<Emoji>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseEmoji(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Unlike the package fields, guid, emo_text, emo_code and thumbail are required here.
     * getString throws JSONException when any of them is missing, and loadDefaultPackage then
     * returns the blank package. main_image, package_id and is_emoji stay optional, and other keys
     * in an entry, such as keyword, tags or display_order, are not read.
     */
    private static Emoji parseEmoji(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        Emoji obj = new Emoji();
        obj.setGuid(data.getString("guid"));
        // Only the text is trimmed of leading and trailing whitespace; the code and image
        // addresses are stored as given.
        obj.setEmoText(data.getString("emo_text").trim());
        obj.setEmoCode(data.getString("emo_code"));
        obj.setThumbail(data.getString("thumbail"));
        if (!data.isNull("main_image"))
            obj.setMainImage(data.getString("main_image"));
        if (!data.isNull("package_id") && data.get("package_id") != null)
            obj.setPackageId(data.getString("package_id"));
        if (!data.isNull("is_emoji")) {
            obj.setIsEmoji(data.getBoolean("is_emoji"));
        }
        return obj;
    }
}
