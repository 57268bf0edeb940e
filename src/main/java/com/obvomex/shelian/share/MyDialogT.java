/*
 * A two-button dialog whose title, message and button labels are handed in before it is shown. The
 * setters only store strings and listeners in fields. When onCreate inflates R.layout.dialog,
 * initData copies any non-null strings onto the views and initEvent wires the buttons to the
 * stored listeners. Text set after onCreate has run therefore does not reach the views.
 */
package com.obvomex.shelian.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvomex.shelian.R;

public class MyDialogT extends Dialog {


    private Button ok, cancel;
    private TextView message, titleTV;
    private String yesStr, noStr;
    // 确定与取消的点击接口
    private OkOnclickListener okOnclickListener;
    private CancelOnclickListener cancelOnclickListener;

    private String titleStr, messageStr;

    public MyDialogT(Context context) {
        super(context);
    }

    public MyDialogT(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        // 初始化确定和取消两个Button
        ok = (Button) findViewById(R.id.yes);
        cancel = (Button) findViewById(R.id.no);
        // 初始化提示框标题栏
        titleTV = (TextView) findViewById(R.id.title);
        // 初始化提示框信息栏
        message = (TextView) findViewById(R.id.message);

        //加载数据(标题、信息、确定、取消按钮的文本信息)
        initData();
        // 初始化界面控件的事件
        initEvent();
    }

    //加载数据
    private void initData() {
        // 如果用户自定了title和message
        if (titleStr != null) {
            titleTV.setText(titleStr);
        }
        if (messageStr != null) {
            message.setText(messageStr);
        }
        // 如果设置按钮的文字
        if (yesStr != null) {
            ok.setText(yesStr);
        }
        if (noStr != null) {
            cancel.setText(noStr);
        }
    }

    private void initEvent() {
        //确定按钮的点击事件
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener does nothing, and neither handler calls dismiss, so
                // closing the dialog is left to the listener.
                if (okOnclickListener !=  null){
                    okOnclickListener.onOkOnclick();
                }
            }

        });

        //取消按钮的点击事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnclickListener != null) {
                    cancelOnclickListener.onCancelClick();
                }
            }
        });

    }

    /**
     * A String argument resolves to this overload rather than Dialog's setTitle(CharSequence), so
     * the text is only stored for the layout's title view.
     */
    public void setTitle(String str) {
        this.titleStr = str;
    }

    public void setMessage(String str) {
        this.messageStr = str;
    }

    /*
     * 设置取消按钮的显示内容和监听
     */
    public void setCancelOnclickListener(String str,CancelOnclickListener onCancelOnclickListener) {
        // A null label keeps the earlier label, but the listener is always replaced, even by null.
        // The same holds for setOkOnclickListener.
        if (str != null){
            noStr = str;
        }
        this.cancelOnclickListener = onCancelOnclickListener;
    }

    /*
     * 设置确定按钮的显示内容和监听
     */
    public void setOkOnclickListener(String str,OkOnclickListener onOKclickListener) {
        if (str != null){
            yesStr = str;
        }
        this.okOnclickListener =  onOKclickListener;
    }

    public interface CancelOnclickListener {
        void onCancelClick();
    }

    public interface OkOnclickListener {
        void onOkOnclick();
    }




}
