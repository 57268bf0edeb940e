/*
 * An EditText that inserts emoji codes as bracketed text at the cursor, keeps emoji spans on newly
 * inserted text, and widens a selection so that it does not cut a single span in half.
 * addEmoji(Emoji) and addFace push the Emoji onto a list and insert "[code]". deleteEmoji pops the
 * last list entry and strips its bracketed code from the text. onTextChanged then rebuilds spans
 * over the inserted range, using the size ratio and conflict classes set through the two setters.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.store.keyboard.overlay.EditViewManager;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image2.EmojiSpans;
import com.ixdetec.bqmmsdk.resources.DrawableSpan;
import com.ixdetec.bqmmsdk.resources.span.EmojiSpan;

import java.util.ArrayList;
import java.util.List;

public class DTStoreEditView extends KeyboardAwareEditText implements MenuItem.OnMenuItemClickListener {
    /**
     * Kept in insertion order; deleteEmoji reads only the last entry. addEmoji(CharSequence) and
     * typed text never add here.
     */
    private List<Emoji> emojis = new ArrayList<Emoji>();
    EditViewManager inputListener;
    private float unicodeEmojiSpanSizeRatio = 1f;
    private Class[] conflictSpanClasses = null;

    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTStoreEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String wrapInBrackets(String copy) {
        return "[" + copy + "]";
    }

    public void addEmoji(Emoji msgDataBean) {
        emojis.add(msgDataBean);
        insertAtSelection(buildBracketedText(msgDataBean.getEmoCode()),this);
    }

    public void addFace(Emoji msgDataBean) {
        emojis.add(msgDataBean);
        insertAtSelection(buildBracketedText(msgDataBean.getEmoCode()),this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            // no selection
            return;
        }
        DrawableSpan[] emojiSpans = getText().getSpans(selStart, selEnd, DrawableSpan.class);
        EmojiSpan[] takaSpans = getText().getSpans(selStart, selEnd, EmojiSpan.class);
        int cnt = emojiSpans.length + takaSpans.length;
        // Snapping happens only when exactly one span of either kind overlaps the selection; with
        // none or several, the selection stays as the user made it.
        if (cnt > 1 || cnt == 0) {
            return;
        }
        for (DrawableSpan span : emojiSpans) {
            int begin = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);
            // Example: with a span over 4..10 and a selection of 6..12, the start moves to 4 and
            // the end stays at 12 because it lies past the span.
            if (begin < selStart && end > selStart) {
                // from the middle to left
                selStart = begin;
            }
            if (end > selEnd && begin < selEnd) {
                // from the middle to right
                selEnd = end;
            }
        }

        for (EmojiSpan span : takaSpans) {
            int begin = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);
            if (begin < selStart && end > selStart) {
                // from the middle to left
                selStart = begin;
            }
            if (end > selEnd && begin < selEnd) {
                // from the middle to right
                selEnd = end;
            }
        }
        setSelection(selStart, selEnd);
    }

    public void deleteEmoji() {
        // An empty list leaves the text untouched.
        if (emojis.size() <= 0) {
            return;
        }
        String lastEmojiCode = wrapInBrackets(emojis.get(emojis.size() - 1).getEmoCode());
        emojis.remove(emojis.size() - 1);
        // Removes every match: for "[a]x[a]" with last code a, both copies go, though only one
        // list entry is popped.
        setText(getText().toString().replace(lastEmojiCode, ""));
    }


    private void insertAtSelection(final CharSequence str, EditText editView) {
        int start = Selection.getSelectionStart(editView.getText());
        int end = Selection.getSelectionEnd(editView.getText());
        // A non-empty selection is deleted first so that the insert replaces it. end is then
        // re-read because the delete moves the cursor.
        if (start != end) {
            editView.getText().replace(start, end, "");
        }
        end = Selection.getSelectionEnd(editView.getText());

        editView.getText().insert(end, str);
    }

    private StringBuilder buildBracketedText(String copy) {
        return new StringBuilder().append("[").append(copy).append("]");
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Pure deletions skip span work. For insertions, old DrawableSpans in
        // start..start+lengthAfter are removed before applyEmojiSpans runs over that same range.
        if (lengthAfter != 0) {
            Spannable spannable = (Spannable) text;
            DrawableSpan[] spans = spannable.getSpans(start, start + lengthAfter, DrawableSpan.class);
            for (DrawableSpan s : spans) {
                spannable.removeSpan(s);
            }
            EmojiSpans.applyEmojiSpans(spannable, start, lengthAfter,unicodeEmojiSpanSizeRatio,getPaint(), conflictSpanClasses);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Routes the item id through the standard text context-menu handling.
        return onTextContextMenuItem(item.getItemId());
    }

    /**
     * Inserts the characters as given, with no brackets and no record for deleteEmoji.
     */
    public void addEmoji(CharSequence code) {
        insertAtSelection(code,this);
    }

    /**
     * Affects only text inserted afterwards, since spans are applied in onTextChanged.
     */
    public void setUnicodeEmojiSpanSizeRatio(float unicodeEmojiSpanSizeRatio) {
        this.unicodeEmojiSpanSizeRatio = unicodeEmojiSpanSizeRatio;
    }

    public void setConflictSpanClasses(Class[] conflictSpanClasses) {
        this.conflictSpanClasses = conflictSpanClasses;
    }
}
