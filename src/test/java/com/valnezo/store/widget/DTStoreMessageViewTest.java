package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.valnezo.store.StoreTests;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;
import com.valnezo.store.visible.messaging.DTStoreSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** The input field and the message view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStoreMessageViewTest {
    @Test
    public void messageViewShowsStickerAndMixedMessage() throws Exception {
        StoreTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreMessageView view = new DTStoreMessageView(host);
        view.showSticker(new DTStoreSticker("pkg_cat_3", "sleepy"));
        assertEquals("pkg_cat_3", view.getStickerCode());

        DTStoreMessage message = new DTStoreMessage(2);
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.TEXT, "hi "));
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.EMOJI, "smile"));
        assertEquals("hi [smile]", message.toString());
        assertEquals("[[\"hi \",0],[\"smile\",1]]", message.toJSONArray().toString());
        view.showMessage(message, DTStoreMessageView.EMOJITYPE);
        assertEquals(null, view.getStickerCode());
    }

    @Test
    public void editViewInsertsAndDeletesCodes() throws Exception {
        StoreTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreEditView edit = new DTStoreEditView(host);
        Emoji dog1 = new Emoji();
        dog1.setEmoCode("pkg_dog_1");
        Emoji dog2 = new Emoji();
        dog2.setEmoCode("pkg_dog_2");
        edit.addEmoji(dog1);
        edit.addEmoji("hi");
        edit.addEmoji(dog2);
        assertEquals("[pkg_dog_1]hi[pkg_dog_2]", edit.getText().toString());
        edit.deleteEmoji();
        assertEquals("[pkg_dog_1]hi", edit.getText().toString());
    }

    @Test
    public void messageViewInAContextWrapperHandlesAClick() throws Exception {
        StoreTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreMessageView view = new DTStoreMessageView(new ContextWrapper(host));
        AtomicBoolean clicked = new AtomicBoolean();
        view.setOnClickListener(v -> clicked.set(true));
        view.showSticker(new DTStoreSticker("pkg_cat_3", "sleepy"));
        view.performClick();
        assertTrue(clicked.get());
    }
}
