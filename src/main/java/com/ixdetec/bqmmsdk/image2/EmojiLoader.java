/*
 * Resolves emoji codes to Emoji objects, preferring cached database entries whose image file
 * exists on disk and fetching the rest by code from the server. Codes are decoded through
 * SessionToken, de-duplicated, and looked up once each. The result is rebuilt in the original
 * decoded order, so duplicates come back. When anything is missing, MergedEmojiCallback is given
 * the local emojis, the caller's callback and the decoded code list for the fetched results.
 */
package com.ixdetec.bqmmsdk.image2;

import android.text.TextUtils;

import com.valnezo.store.api.EmojiCodeApi;
import com.valnezo.store.session.SessionToken;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.EmojiListCallback;
import com.ixdetec.bqmmsdk.cache.ErrorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EmojiLoader {

    // 根据 codes 获取Emojis 加载本地表情优先加载本地地址，不存在则从网络进行加载。
    public static void loadEmojis(List<String> codes, final EmojiListCallback callback) {

        // Empty input answers immediately with an empty list and makes no lookup or request.
        if (codes.size() == 0) {
            callback.onSuccess(new ArrayList<Emoji>());
            return;
        }

        // 转换转义字符
        List<String> decodedCodes = new ArrayList<>(codes.size());
        for (String code : codes) {
            decodedCodes.add(SessionToken.parse(code).content);
        }

        // 去除重复的code
        CacheDatabase cache = CacheDatabase.getInstance();
        // The HashSet drops duplicates but loses order; buildEmojiList restores order from
        // decodedCodes.
        List<String> uniqueCodes = new ArrayList<>(new HashSet<String>(decodedCodes));
        List<String> localEmojiCodes = new ArrayList<>();
        List<Emoji> localEmojis = new ArrayList<>();
        for (int i = 0; i < uniqueCodes.size(); i++) {
            String code = uniqueCodes.get(i);
            List<Emoji> emojis = cache.findEmojisByCode(code);
            // 去本地检测是否存在
            if (emojis == null || emojis.size() <= 0) {
                // Codes with no cached entry are added to the list sent to the server.
                localEmojiCodes.add(code);
            } else {
                // 检测本地路径是否存在
                String imagePath = emojis.get(0).getPathofImage();
                // 如果路径不是空的，并且文件存在，使用本地的Emoji
                if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                    // 图片真实存在。
                    localEmojis.add(emojis.get(0));
                } else {
                    // 图片本地路径取不到
                    localEmojiCodes.add(code);
                }
            }
        }

        // 图片数量对上了，直接返回数据
        if (localEmojis.size() == uniqueCodes.size()) {
            List<Emoji> list = buildEmojiList(decodedCodes, localEmojis);
            callback.onSuccess(list);
        } else {
            // 部分有本地路径，部分没有
            // 有部分需要从网络上去获取。获取后还需要将其与本地合成一个LIST返回出去。
            fetchEmojisFromServer(localEmojiCodes, new MergedEmojiCallback(localEmojis, callback, decodedCodes));
        }
    }

    // decodedCodes 转换后的code列表
    // localEmojis 本地能获取到路径的emoji集合
    static List<Emoji> buildEmojiList(List<String> decodedCodes, List<Emoji> localEmojis) {
        List<Emoji> emojis = new ArrayList<>();
        for (String code : decodedCodes) {
            boolean exist = false;
            for (Emoji emoji : localEmojis) {
                if (TextUtils.equals(emoji.getEmoCode(), code)) {
                    emojis.add(emoji);
                    exist = true;
                    break;
                }
            }
            // 本地对不上号的 new Emoji 填充
            if (!exist) {
                Emoji e = new Emoji();
                e.setEmoCode(code);
                emojis.add(e);
            }
        }
        return emojis;
    }

    private static void fetchEmojisFromServer(List<String> codes, ErrorCallback callback) {
        EmojiCodeApi api = new EmojiCodeApi();
        api.loadEmojisByCodes(codes, new EmojiFetchCallback(callback));
    }

}
