/*
 * Fetches ads and sends exposure and click reports for an ad provider. request builds a device
 * JSON, gzips and Base64-encodes it, and signs it with a timestamp and a six-digit nonce. It then
 * sends it to the slot URL, and UploadCallback turns the reply into an AdInfo for cb.
 * buildTrackingUrl and buildClickUrl append device_id to the ad's report URL, send the request at
 * once and return the URL.
 */
package com.valnezo.ad.report;

import android.util.Base64;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.data.Md5Util;
import com.valnezo.sdk.util.UrlParams;
import com.valnezo.task.AsyncCallback;
import com.valnezo.thirdparty.provider.AdProvider;
import com.valnezo.thirdparty.provider.OverlayData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

public class ReportRequester extends AdProvider {
    /**
     * '0' sits at the last index, and the first draw's bound of length minus one relies on that.
     */
    private static char[] NONCE_CHARS = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

    @Override
    public void request(AdSlot adSlot, ProviderCallback cb) {
        JsonObjectWriter jsonBuilder = new JsonObjectWriter();
        // A missing IMEI is sent as an empty string, so the key is always present; apps, by
        // contrast, is left out entirely when null.
        jsonBuilder.putValue("imei",
                (deviceInfo.imei != null ? deviceInfo.imei : ""));
        jsonBuilder.putValue("idfa", "");
        jsonBuilder.putValue("device_id",
                (appKey != null ? appKey : ""));
        jsonBuilder.putValue("api_version", "1.0.0");
        jsonBuilder.putValue("os", "Android");
        if (deviceInfo.apps != null) {
            jsonBuilder.putValue("apps", deviceInfo.apps);
        }

        byte[] buff = jsonBuilder.json.toString().getBytes(Charset.forName("UTF-8"));
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(buff.length)) {
            // The inner try closes the GZIP stream before toByteArray, and closing writes the GZIP
            // trailer; reading baos inside the inner try would give a truncated stream.
            try (GZIPOutputStream gzipOut = new GZIPOutputStream(baos)) {
                gzipOut.write(buff);
                gzipOut.flush();
            }
            byte[] compData = baos.toByteArray();
            // Flag 2 is Base64.NO_WRAP, so the encoded text carries no line breaks.
            String mdStr = Base64.encodeToString(compData, 2);
            long stmp = System.currentTimeMillis();
            StringBuilder nonceStr = new StringBuilder(6);
            Random rand = new Random();
            // the first digit is never '0'
            nonceStr.append(NONCE_CHARS[rand.nextInt(NONCE_CHARS.length - 1)]);
            // Five more draws over all ten digits give a six-digit nonce such as 304917.
            for (int i = 0; i < 5; ++i) {
                nonceStr.append(NONCE_CHARS[rand.nextInt(NONCE_CHARS.length)]);
            }
            String nonce = nonceStr.toString();
            // The MD5 covers exactly this text of secret, md, nonce and timestamp; changing the
            // order or spelling of any part changes the signature.
            String signature = Md5Util.md5("appSecret=" + "YOUR_APP_SECRET"
                    + "&md=" + mdStr + "&nonce=" + nonce + "&timestamp=" + stmp);

            UrlParams params = new UrlParams();
            params.add("md", mdStr).add("timestamp", stmp).add("nonce", nonce)
                    .add("signature", signature).add("device_id", deviceInfo.imei)
                    .add("isimageUrl", 1L);

            // The parameters are joined with '&', so adslotUrl must already carry a query part.
            RequestExecutor.getJson(adSlot.adslotUrl + "&" + params.toString(), null,
                    new UploadCallback(this, AsyncCallback.ExecType.Current, cb), ResponseParser.STRING_PARSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildTrackingUrl(OverlayData adData) {
        // For a null report URL nothing is sent and null is returned; otherwise the request fires
        // here and the extended URL is returned.
        String rpExpUrl = adData.reportExposureUrl;
        if (rpExpUrl != null) {
            UrlParams params = new UrlParams();
            params.add("device_id", appKey);
            rpExpUrl = rpExpUrl + "&" + params.toString();
            RequestExecutor.getJson(rpExpUrl, null, new ExposureCallback(this,
                    AsyncCallback.ExecType.Current), ResponseParser.STRING_PARSER);
            return rpExpUrl;
        }
        return null;
    }

    @Override
    public String buildClickUrl(OverlayData adData) {
        // Same flow as buildTrackingUrl, but for the click URL and with ClickCallback.
        String rpClickUrl = adData.reportClickUrl;
        if (rpClickUrl != null) {
            UrlParams params = new UrlParams();
            params.add("device_id", appKey);
            rpClickUrl = rpClickUrl + "&" + params.toString();
            RequestExecutor.getJson(rpClickUrl, null, new ClickCallback(this,
                    AsyncCallback.ExecType.Current), ResponseParser.STRING_PARSER);
            return rpClickUrl;
        }
        return null;
    }
}
