/*
 * Defines the string keys shared with the Flutter side: the argument names read from method-call
 * arguments and the method names that IMManager dispatches on.
 */
package com.obvomex.shelian.im;

public class IMChannelConstans {
    /**
     * Argument keys: handleIMRequest reads account, token, accid, contact_id, product_info and ext
     * through these.
     */
    public static String account = "account";
    public static String token = "token";
    public static String accid = "accid";
    public static String contactID = "contact_id";
    public static String ENV = "env";
    public static String app_key = "app_key";
    public static String productInfo = "product_info";
    public static String ext = "ext";
    /**
     * Method names compared against MethodCall.method; a name with no matching branch in
     * handleIMRequest is answered with notImplemented.
     */
    public static String login = "login";
    public static String logout = "logout";
    public static String openSession = "openSession";
    public static String showSession = "showSession";
    public static String closeSession = "closeSession";
    public static String removeMessage = "removeMessage";

    public static String setDeviceToken = "setDeviceToken";
    public static String loadConfig = "loadConfig";
    public static String showList = "showList";
    public static String hideSession = "hideSession";
    public static String hideList = "hideList";
    public static String removeList = "removeList";
}
