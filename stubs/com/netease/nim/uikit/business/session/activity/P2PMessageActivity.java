/*
 * Stand-in for NIM UIKit's P2PMessageActivity (NetEase IM UIKit, a customised source module): a
 * plain chat screen. It shows the contact's name and the conversation (text, warnings, product
 * cards), clears the unread count, and tells the app by broadcast (to its own package) when a
 * product card is tapped (ACTION_OPEN_PRODUCT with product_id and product_type; a seek-purchase
 * card, product_type 1, sends ACTION_OPEN_SELECT_GOODS with the same extras), when a text message
 * is tapped (ACTION_STRING with string, its text) and when the screen closes
 * (ACTION_CLOSE_SESSION_PAGE with account).
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.exetension.ProductInfoAttachment;
import com.netease.nim.uikit.business.exetension.WarningAttachment;
import com.netease.nim.uikit.business.model.ProductInfoModel;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public class P2PMessageActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_CUSTOMIZATION = "customization";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String ACTION_OPEN_PRODUCT = "com.netease.nim.uikit.action.OPEN_PRODUCT";
    public static final String ACTION_OPEN_SELECT_GOODS = "com.netease.nim.uikit.action.OPEN_SELECT_GOODS";
    public static final String ACTION_STRING = "com.netease.nim.uikit.action.STRING";
    public static final String ACTION_CLOSE_SESSION_PAGE = "com.netease.nim.uikit.action.CLOSE_SESSION_PAGE";

    private String account;

    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        if (anchor != null) {
            intent.putExtra(EXTRA_ANCHOR, anchor);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        final LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        list.addView(title);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);

        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.clearUnreadCount(account, SessionTypeEnum.P2P);
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
        msgService.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (messages == null) {
                            return;
                        }
                        for (IMMessage message : messages) {
                            list.addView(messageView(message));
                        }
                    }
                });
    }

    private TextView messageView(IMMessage message) {
        TextView view = new TextView(this);
        if (message.getAttachment() instanceof ProductInfoAttachment) {
            final ProductInfoModel model = ((ProductInfoAttachment) message.getAttachment()).getModel();
            view.setText(model.getProductName() + "  " + model.getConditionName() + "  ¥" + model.getRetailPrice());
            view.setOnClickListener(v -> {
                // 求购卡片（product_type 1）打开选货单
                Intent intent = new Intent(model.getProductType() == 1 ? ACTION_OPEN_SELECT_GOODS : ACTION_OPEN_PRODUCT)
                        .setPackage(getPackageName());
                intent.putExtra("product_id", model.getProductId());
                intent.putExtra("product_type", model.getProductType());
                sendBroadcast(intent);
            });
        } else if (message.getAttachment() instanceof WarningAttachment) {
            view.setText(((WarningAttachment) message.getAttachment()).getModel().getText());
        } else {
            view.setText(message.getContent());
            if (message.getMsgType() == MsgTypeEnum.text) {
                view.setOnClickListener(v -> sendBroadcast(new Intent(ACTION_STRING).setPackage(getPackageName())
                        .putExtra("string", message.getContent())));
            }
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent(ACTION_CLOSE_SESSION_PAGE).setPackage(getPackageName()).putExtra(EXTRA_ACCOUNT, account));
    }
}
