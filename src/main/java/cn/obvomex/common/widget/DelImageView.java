/*
 * Provides a clear button for an EditText. setOperEditText links the two views. A text watcher
 * hides this view whenever the text is empty and shows it otherwise, and a click empties the text.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 功能描述: 删除的小叉叉
 */
public class DelImageView extends AppCompatImageView {
    public DelImageView(Context context) {
        this(context, null);
    }

    public DelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Visibility is not set at the time of the call, only on the next text change. Each call adds
     * a further watcher and replaces the click listener.
     */
    public void setOperEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    DelImageView.this.setVisibility(GONE);
                } else {
                    DelImageView.this.setVisibility(VISIBLE);
                }
            }
        });


        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through afterTextChanged, which then hides this view.
                editText.setText("");
            }
        });
    }
}
