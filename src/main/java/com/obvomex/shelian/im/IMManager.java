/*
 * Bridges Flutter method-channel calls to the NIM SDK and its UI kit. handleIMRequest dispatches
 * on the method name, reads the arguments and replies through the Result. loginIM stores the
 * account and token in SpUtils. openMessage reads them back to log in again when the client is
 * logged out. The open-session paths also persist the ext map there. openMessage checks recent P2P
 * history before sending a product card, adding a warning on an empty conversation, and
 * sendAndStartMessageActivity then sends the card and opens the chat screen. initIM sets up the
 * SDK and UI kit that these methods call.
 */
package com.obvomex.shelian.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.util.Dog;

import com.alibaba.fastjson.JSONObject;
import com.obvomex.shelian.MainActivity;
import com.obvomex.shelian.camera.util.SpUtils;
import com.obvomex.shelian.im.nim.NimCache;
import com.obvomex.shelian.im.nim.SessionHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.exetension.ProductInfoAttachment;
import com.netease.nim.uikit.business.exetension.WarningAttachment;
import com.netease.nim.uikit.business.model.ProductInfoModel;
import com.netease.nim.uikit.business.model.WarningModel;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.util.NIMUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMManager {
    private IMManager(){}
    /**
     * The holder class creates the single instance only when getInstance first touches it.
     */
    private static class SingleInstance {
        public static IMManager INSTANCE = new IMManager();
    }

    public static IMManager getInstance(){
        return SingleInstance.INSTANCE;
    }

    /**
     * A null call or an empty method name returns without ever answering result. Most branches
     * reply success right after starting asynchronous work, so success does not mean the chat
     * opened or the contact was removed.
     */
    public void handleIMRequest(MethodCall methodCall, Activity activity, MethodChannel.Result result) {
        if (methodCall == null || TextUtils.isEmpty(methodCall.method)) {
            return;
        }
        String methodName = methodCall.method;

        if (methodName.equals(IMChannelConstans.login)) {
            String account = methodCall.argument(IMChannelConstans.account);
            String token = methodCall.argument(IMChannelConstans.token);
            // The reply comes from the login callback, or at once as an error when account or
            // token is empty.
            IMManager.getInstance().loginIM(activity, account, token,null,result);
        }
        else
        if (methodName.equals(IMChannelConstans.logout)) {
            // Replies success straight after asking the UI kit to log out, without waiting for the
            // outcome.
            logout();
            result.success(null);
        }
        else if (methodName.equals(IMChannelConstans.openSession)) {
            String accid = methodCall.argument(IMChannelConstans.accid);
            HashMap<String, Object> map = methodCall.argument(IMChannelConstans.productInfo);
            HashMap<String, Object> ext = methodCall.argument(IMChannelConstans.ext);
            // The ext map is stored as JSON under the key ext, replacing whatever an earlier
            // session call saved.
            String ext_json = JSONObject.toJSONString(ext);
            SpUtils.getInstance(activity).saveData("ext",ext_json);
            ProductInfoModel productInfoModel = null;
            // A missing or empty product_info leaves the model null, so openMessage opens a plain
            // chat and sends no card.
            if (map != null && map.size() > 0) {
                productInfoModel = new ProductInfoModel();
                // Integer fields are unboxed by cast, so a missing or non-integer value throws.
                // The catch keeps the fields set before that point, and the partly filled model is
                // still passed on.
                try {
                    productInfoModel.setImage((String) map.get("image"));
                    productInfoModel.setProductId((int) map.get("product_id"));
                    productInfoModel.setType((int) map.get("type"));
                    productInfoModel.setProductName((String) map.get("product_name"));
                    productInfoModel.setConditionName((String) map.get("condition_name"));
                    productInfoModel.setRetailPrice((String) map.get("price"));
                    productInfoModel.setForceSend((Boolean) map.get("force_send"));
                    productInfoModel.setProductType((int) map.get("product_type"));
                    productInfoModel.setExt(ext);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            openMessage(activity, accid, productInfoModel);
            result.success(null);
        }
        else if(methodName.equals(IMChannelConstans.removeMessage)){
            String contactId = methodCall.argument(IMChannelConstans.contactID);
            // Recent contacts load asynchronously, so the success reply below goes out before any
            // deletion happens.
            NIMClient.getService(MsgService.class).queryRecentContacts()
                    .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {


                        @Override
                        public void onResult(int i, List<RecentContact> recents, Throwable throwable) {
                            // recents参数即为最近联系人列表
                            if(i != 200 || recents == null){
                                return;
                            }
                            for (RecentContact recentContact : recents) {
                                // Each matching contact is deleted together with its local chat
                                // history, and IMStreamHandler is asked to requestMessages(true)
                                // once per match.
                                if (recentContact.getContactId().equals(contactId)) {
                                    NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                                    NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
                                    IMStreamHandler.getInstance()
                                            .requestMessages(true);
                                }
                            }
                        }
                    });
            result.success(null);
        }

        else if (methodName.equals(IMChannelConstans.showSession)) {
            HashMap<String, Object> map = methodCall.argument(IMChannelConstans.productInfo);
            HashMap<String, Object> ext = methodCall.argument(IMChannelConstans.ext);
            // Unlike openSession, the peer id comes from the accid key in SpUtils, where loginIM
            // stores the login account, not from the call arguments. It defaults to an empty
            // string.
            String accid = (String) SpUtils.getInstance(activity).getData("accid", "");
            String ext_json = JSONObject.toJSONString(ext);
            SpUtils.getInstance(activity).saveData("ext",ext_json);
            // With product info the card flow in openMessage runs. Otherwise the chat opens
            // directly, with no login-status check.
            if (map != null && map.size() > 0) {
                ProductInfoModel productInfoModel = new ProductInfoModel();
                productInfoModel.setProductType((int) map.get("product_type"));
                productInfoModel.setExt(ext);
                productInfoModel.setProductId((int) map.get("product_id"));
                productInfoModel.setConditionName((String) map.get("condition_name"));
                productInfoModel.setImage((String) map.get("image"));
                productInfoModel.setRetailPrice((String) map.get("price"));
                productInfoModel.setProductName((String) map.get("product_name"));
                productInfoModel.setForceSend((Boolean) map.get("force_send"));
                openMessage(activity, accid, productInfoModel);
            }else {
                NimUIKit.startP2PSession(activity, accid);
            }
            result.success(null);
        }else if(methodName.equals(IMChannelConstans.closeSession)){
            // Returns to MainActivity by starting it from the application context; NEW_TASK is
            // required when starting an activity from a non-activity context.
            Intent mIntent = new Intent(AppContext.getAppContext(), MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle mBundle = new Bundle();

            mIntent.putExtras(mBundle);
            AppContext.getAppContext().startActivity(mIntent);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    public void initIM(Context context, String deviceToken) {
        NimCache.INSTANCE.setContext(context);
        NIMClient.init(context, null, sdkOption(context));
        // 不展示IM系统通知
        NIMClient.toggleNotification(false);
        // The client is initialised in every process. The pinyin index, UI kit and session helper
        // are set up only in the main process.
        if (NIMUtil.isMainProcess(context)) {
            PinYin.init(context);
            PinYin.validate();
            NimUIKit.init(context);
            SessionHelper.init();
        }
        Dog.d("IMManager", "IM初始化完成");
    }

    /**
     * Only read receipts are enabled; every other SDKOptions field keeps its default.
     */
    private SDKOptions sdkOption(Context context) {
        SDKOptions options = new SDKOptions();
        options.sessionReadAck = true; //设置已读回执
        return options;
    }

    //账号登录
    public void loginIM(Context context, String account, String token, RequestCallback<LoginInfo> callback, MethodChannel.Result result) {
        // An empty account or token fails at once and nothing is saved. Every failure path replies
        // with code "0" and an empty message.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            Dog.d("IM", String.format("登陆失败，账号%s", account));
            if (result != null) {
                result.error("0", "", null);
            }
            return;
        }
        // Credentials are saved before the login attempt completes; openMessage reads them back
        // when the client is logged out.
        SpUtils.getInstance(context).saveData("accid",account);
        SpUtils.getInstance(context).saveData("token",token);
        NimUIKit.setAccount(account);
        // A caller-supplied callback replaces the default one entirely, so result is then never
        // answered here. openMessage relies on this by passing its own callback and a null result.
        NimUIKit.login(new LoginInfo(account, token), callback == null? new RequestCallback<LoginInfo>(){

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Dog.d("IM", "网易云信 登陆成功");
                // On success the message stream is refreshed before Flutter is told.
                IMStreamHandler.getInstance()
                        .requestMessages(true);
               if(result != null) {
                   result.success(null);
               }
            }

            @Override
            public void onFailed(int i) {
                Dog.d("IM", "网易云信 登陆失败");
                if(result != null) {
                    result.error("0", "", null);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                Dog.d("IM", "网易云信 登陆异常");
                if(result != null) {
                    result.error("0", "", null);
                }
            }
        }:callback);

    }

    private void logout() {
        NimUIKit.logout();
    }

    private LoginInfo getLoginInfo() {
        return new LoginInfo("YOUR_ACCOUNT", "YOUR_TOKEN");
    }

    //展示消息列表
    public void showIMList(final FragmentActivity activity, int containerId) {
        Dog.d("IM", "显示消息列表");
    }

    //隐藏消息列表
    public void hideIMList(FragmentActivity activity, ViewGroup container) {
        Dog.d("IM", "隐藏消息列表");
    }

    //跳转到im会话页面
    public void openMessage(final Context context, final String accid, ProductInfoModel productInfoModel) {
        // 未登录时先用保存的账号登录，成功后再打开会话
        if(NIMClient.getStatus() != StatusCode.LOGINED) {
            // On success openMessage runs again with the same arguments. Failure and exception are
            // ignored, so no chat opens. If nothing was saved, loginIM returns early without
            // calling back, and again nothing opens.
            loginIM(context, (String) SpUtils.getInstance(context).getData("accid", ""),
                    (String) SpUtils.getInstance(context).getData("token", ""), new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            openMessage(context, accid, productInfoModel);
                        }

                        @Override
                        public void onFailed(int i) {
                        }

                        @Override
                        public void onException(Throwable throwable) {
                        }
                    }, null);
        }else{
            // The unread count for this peer is cleared before either branch, so it resets even
            // when no card is sent.
            NIMClient.getService(MsgService.class).clearUnreadCount(accid, SessionTypeEnum.P2P);

            // Only a model with a product id above zero goes through the card flow. A null model
            // or an id of zero or below opens the chat with nothing sent.
            if (productInfoModel != null && productInfoModel.getProductId() > 0) {
                // An empty message stamped with the current time anchors the query, which returns
                // up to 100 older messages with this peer.
                IMMessage anchor = MessageBuilder.createEmptyMessage(accid, SessionTypeEnum.P2P, System.currentTimeMillis());
                NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true).setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {

                        // A null list skips both the duplicate check and the warning, and falls
                        // through to sending the card.
                        if (param != null) {
                            if (param.size() > 0) {
                                for (IMMessage iMMessage : param) {
                                    if(iMMessage != null) {
                                        if (iMMessage.getAttachment() instanceof ProductInfoAttachment) {
                                            ProductInfoModel model = ((ProductInfoAttachment) iMMessage.getAttachment()).getModel();
                                            // A card for the same product already in the fetched
                                            // history opens the chat without resending, unless
                                            // force_send is set. Example: history holds a card for
                                            // product 42 and the call asks for 42 with force_send
                                            // false, so the chat opens and nothing is sent. With
                                            // force_send true the loop finishes and a new card
                                            // goes out.
                                            if (model != null && model.getProductId() == productInfoModel.getProductId() && !productInfoModel.getForceSend()) {
                                                NimUIKit.startP2PSession(context, accid);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An empty history marks a new conversation, so a subtype 8
                                // warning message is sent ahead of the card.
                                WarningAttachment attachment = new WarningAttachment();
                                WarningModel warningModel = attachment.getModel();
                                warningModel.setType(8);
                                warningModel.setText("请勿脱离平台使用第三方软件与对方沟通或付款；\n脱离平台不仅存在交易风险，且违反奢联交易规范，\n将可能被举报封号。");
                                IMMessage warning = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, attachment);
                                if (!TextUtils.isEmpty(NimUIKitImpl.getOptions().env)) {
                                    warning.setEnv(NimUIKitImpl.getOptions().env);
                                }
                                // A missing ext map is replaced with an empty one so the chat-type
                                // key can still be added.
                                Map<String, Object> map = productInfoModel.getExt();
                                if (map == null) {
                                    map = new HashMap<>();
                                }
                                // Product type 0 tags the chat PRODUCT_CHAT and 1 tags it
                                // SEEK_PURCHASE_CHAT; any other value adds no type key.
                                if(productInfoModel.getProductType() == 0){
                                    map.put("type", "PRODUCT_CHAT");
                                }else if(productInfoModel.getProductType() == 1){
                                    map.put("type", "SEEK_PURCHASE_CHAT");
                                }
                                warning.setRemoteExtension(map);
                                warning.setSubtype(8);
                                // The warning is sent with resend false, before
                                // sendAndStartMessageActivity sends the card.
                                NIMClient.getService(MsgService.class).sendMessage(warning, false);
                            }
                        }
                        // Every path that did not return above, including a null list, sends the
                        // card and opens the chat.
                        sendAndStartMessageActivity(context, accid, productInfoModel);
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed or thrown query still sends the card, skipping both the
                        // duplicate check and the warning.
                        sendAndStartMessageActivity(context, accid, productInfoModel);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        sendAndStartMessageActivity(context, accid, productInfoModel);
                    }
                });
            } else {
                NimUIKit.startP2PSession(context, accid);
            }
        }
    }

    /**
     * Builds a new card model from selected fields of the given one, with type and subtype fixed
     * at 7, adds push and remote-extension data, sends it and opens the chat. A null model does
     * nothing, so no screen opens either.
     */
    private void sendAndStartMessageActivity(Context context, String accid, ProductInfoModel productInfoModel){
        if (productInfoModel != null) {
            ProductInfoAttachment attachment = new ProductInfoAttachment();
            ProductInfoModel model = attachment.getModel();
            model.setProductId(productInfoModel.getProductId());
            model.setProductName(productInfoModel.getProductName());
            model.setRetailPrice(productInfoModel.getRetailPrice());
            model.setImage(productInfoModel.getImage());
            model.setType(7);
            model.setConditionName(productInfoModel.getConditionName());
            model.setProductType(productInfoModel.getProductType());
            IMMessage productMsg = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, attachment);

            // An existing push payload is extended, not replaced; an absent one starts empty.
            Map<String, Object> pushPayload = productMsg.getPushPayload();
            if (pushPayload == null) {
                pushPayload = new HashMap<>();
            }
            Map<String, Object> vivoField = new HashMap<>();
            // vivoField 的 classification 设置成1
            vivoField.put("classification", 1);
            pushPayload.put("vivoField", vivoField);
            productMsg.setPushPayload(pushPayload);

            // The ext map gets the same chat-type tagging as the warning in openMessage, keyed on
            // product type 0 or 1.
            Map<String, Object> map = productInfoModel.getExt();
            if (map == null) {
                map = new HashMap<>();
            }
            if (productInfoModel.getProductType() == 0) {
                map.put("type", "PRODUCT_CHAT");
            } else if (productInfoModel.getProductType() == 1) {
                map.put("type", "SEEK_PURCHASE_CHAT");
            }

            productMsg.setRemoteExtension(map);
            // The environment tag is copied only when the UI kit options hold a non-empty env.
            if (!TextUtils.isEmpty(NimUIKitImpl.getOptions().env)) {
                productMsg.setEnv(NimUIKitImpl.getOptions().env);
            }
            productMsg.setSubtype(7);
            NIMClient.getService(MsgService.class).sendMessage(productMsg, false);
            // The chat screen opens right after the send is queued, not after delivery is
            // confirmed.
            P2PMessageActivity.start(context, accid, new DefaultP2PSessionCustomization(), null);
        }
    }
}
