package com.ixdetec.bqmmsdk.resources;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.TypedValue;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.emoji.EmojiCodePoints;
import com.ixdetec.bqmmsdk.emoji.IndexedDrawableProvider;
import com.ixdetec.bqmmsdk.image.GifInfo;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.resources.span.EmojiSpan;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewTest {

    private static EmojiSpan[] emojiSpans(EmojiTextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), EmojiSpan.class);
    }

    @Test
    public void unicodeEmojiBecomesScaledDrawableSpan() throws Exception {
        Context context = SdkTestSupport.freshSdk();
        MelinkSdkHolder.getInstance().setDownloadListener(new IndexedDrawableProvider() {
            @Override
            public Drawable getDrawable(int codePoint) {
                if (codePoint != 0x1F604) {
                    return null;
                }
                ColorDrawable d = new ColorDrawable(0xffff0000);
                d.setBounds(0, 0, 10, 10);
                return d;
            }
        });
        EmojiTextView view = new EmojiTextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        view.setTextScale(1.2f);
        view.setText("a\uD83D\uDE04b");
        Spanned text = (Spanned) view.getText();
        DrawableSpan[] spans = text.getSpans(0, text.length(), DrawableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        assertEquals(36, spans[0].getDrawable().getBounds().height());

        List<String> keys = EmojiCodePoints.getEmojiStrings();
        assertEquals(keys.size(), new HashSet<String>(keys).size());
    }

    @Test
    public void emojiMessageShowsAnimatedGifSpan() throws Exception {
        Context context = SdkTestSupport.freshSdk();
        File dir = new File(context.getFilesDir(), "mmemoji_cache/pk");
        dir.mkdirs();
        File gif = new File(dir, "IMAGE_g1.gif");
        FileOutputStream out = new FileOutputStream(gif);
        out.write(SdkTestSupport.gif(3));
        out.close();
        Emoji emoji = new Emoji();
        emoji.setGuid("g1");
        emoji.setEmoCode("smile");
        emoji.setPackageId("pk");
        emoji.setMainImage("http://media.example/g1.gif");
        emoji.setPathofImage(gif.getPath());
        CacheDatabase.getInstance().saveEmoji(emoji);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final EmojiTextView view = new EmojiTextView(activity);
        activity.setContentView(view);
        view.setEmojiData("", "emojitype", new JSONArray("[[\"smile\",\"1\"],[\" hi\",\"0\"]]"));
        SdkTestSupport.await(() -> emojiSpans(view).length == 1);
        assertTrue(view.getText().toString().endsWith(" hi"));
        // 挂在窗口上的 span 开始播放：帧从 GIF 拆出，span 显示其中一帧
        SdkTestSupport.await(() -> EmojiPreferences.getInstance().getGifValue("pk", "g1") != null);
        GifInfo frames = (GifInfo) EmojiPreferences.getInstance().getGifValue("pk", "g1");
        assertEquals(3, frames.getFrameCount());
        assertTrue(new File(context.getFilesDir(), "bqmm_gif/pk/g13.png").exists());
    }

    @Test
    public void nullTextClearsTheView() throws Exception {
        Context context = SdkTestSupport.freshSdk();
        EmojiTextView view = new EmojiTextView(context);
        view.setText("hello");
        view.setText(null);
        assertEquals("", view.getText().toString());
    }

    @Test
    public void plainTextMessageLeavesLoadingState() throws Exception {
        Context context = SdkTestSupport.freshSdk();
        final EmojiTextView view = new EmojiTextView(context);
        view.setEmojiData("", "emojitype", new JSONArray("[[\"hello\",\"0\"]]"));
        SdkTestSupport.await(() -> "hello".equals(view.getText().toString()));
        assertEquals(0, emojiSpans(view).length);
    }
}
