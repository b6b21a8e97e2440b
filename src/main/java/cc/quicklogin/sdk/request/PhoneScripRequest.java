/*
 * Builds an encrypted pre-fetch request for a phone scrip, then chains a TokenRequest that uses
 * the returned scrip to deliver a token and masked mobile number to the caller. prepare reads the
 * stored config and phone id and picks one of two interfaces by RequestConfig's interface type. It
 * builds an '&'-joined reqdata string carrying a lowercase hash signature and encrypts it with a
 * fresh AES key, which is itself RSA-encrypted into the body. onResponse decrypts resultdata with
 * the aesKey and aesIv fields that prepare set, so prepare must run first on the same instance.
 * Every failure goes through notifyFailure.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cc.quicklogin.common.exception.CommonErrors;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.http.BaseRequest;
import cc.quicklogin.common.http.HttpResponse;
import cc.quicklogin.common.http.RequestCallback;
import cc.quicklogin.common.http.RequestManager;
import cc.quicklogin.common.util.AesUtil;
import cc.quicklogin.common.util.HashUtil;
import cc.quicklogin.common.util.LocationUtil;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.sdk.config.MobileConfig;
import cc.quicklogin.sdk.device.DeviceInfo;
import cc.quicklogin.sdk.util.AesKeyUtil;
import cc.quicklogin.sdk.util.Algorithm;
import cc.quicklogin.sdk.util.ConfigParser;
import cc.quicklogin.sdk.util.NetworkUtil;
import cc.quicklogin.sdk.util.RsaUtil;
import cc.quicklogin.sdk.util.SdkPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneScripRequest extends BaseRequest {
    private String appSecret;
    private String appExtra;
    private String appId;
    private String msgId;
    private String phoneId;
    private String appKey;
    /**
     * Written by prepare and read back in onResponse, so the response is decrypted with the same
     * key and IV that encrypted the request.
     */
    private String aesKey;
    private byte[] aesIv;

    public PhoneScripRequest(Context c, JSONObject headParams, RequestCallback callback) {
        super(c, "https://rcs.cmpassport.com/unisdk/rs/scripAndTokenForHttps", headParams, callback);
    }

    @Override
    public void prepare() {
        try {
            JSONObject bodyParams = getParams();
            if (bodyParams == null) {
                bodyParams = new JSONObject();
            }
            // A hash of a random UUID, so each prepare makes a new id; it is reused in the
            // signature, the reqdata, the headers, the TokenRequest head params and as the trace
            // id.
            this.msgId = HashUtil.hash(UUID.randomUUID().toString());
            SdkPreferences mPreference = SdkPreferences.getInstance(this.context);
            this.phoneId = mPreference.getPhoneId();
            MobileConfig mobileConfig = ConfigParser.parseMobileConfig(mPreference.getMobileConfig());
            // When parseMobileConfig returns null, all four credentials become empty strings, so
            // the concatenations below still build, just without them.
            if (mobileConfig == null) {
                this.appId = "";
                this.appKey = "";
                this.appSecret = "";
                this.appExtra = "";
            } else {
                this.appId = mobileConfig.getAppId();
                this.appKey = mobileConfig.getAppKey();
                this.appSecret = mobileConfig.getAppSecret();
                this.appExtra = mobileConfig.getAppExtra();
            }
            // Seventeen digits down to milliseconds, using the device default locale; a time of
            // 09:05:03.007 ends the string with 090503007.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
            // "1" selects the getPrePhonescrip interface, anything else scripAndToken
            if ("1".equals(RequestConfig.getInterfaceType(this.context))) {
                String customUrlPre = "https://rcs.cmpassport.com/unisdk/rs/getPrePhonescripForHttps";
                // A non-empty custom URL from RequestConfig replaces the default endpoint; the
                // other branch applies the same rule.
                String clientUrl = RequestConfig.getCustomUrl(this.context);
                if (!TextUtils.isEmpty(clientUrl)) {
                    customUrlPre = clientUrl;
                }
                setUrl(customUrlPre);
                String type = "3";
                String ipType = String.valueOf(NetworkUtil.getIpType(this.context).getType());
                String extras = NetworkUtil.getNetworkExtras(this.context);
                String smsInterval = "0";
                // getLocation is called once per coordinate; index 0 is used as longitude and
                // index 1 as latitude.
                String longitude = LocationUtil.getLocation(true)[0];
                String latitude = LocationUtil.getLocation(true)[1];
                String reserved = "";
                // The digest covers this exact order of values, and empty reserved parts add
                // nothing, so moving or changing any value changes signValue.
                String signSource = "quick_login_android_5.8.1" + this.appId + type + reserved + ipType + extras + DeviceInfo.getBrand() + DeviceInfo.getModel() + DeviceInfo.getOsVersion() + smsInterval + this.msgId + timestamp + this.appKey + reserved + this.appSecret + this.appExtra + longitude + latitude;
                String signValue = HashUtil.hash(signSource).toLowerCase();
                // reqdata is positional: empty fields still keep their '&' slot (the "&&" is one
                // empty field), so fields must not be dropped or reordered without changing every
                // later position.
                String reqdataStr = "1.0&quick_login_android_5.8.1" + "&" + this.appId + "&" + type + "&" + "" + "&" + "" + "&" +
                        "" + "&" + ipType + "&" + extras + "&" + DeviceInfo.getBrand() + "&" + DeviceInfo.getModel() + "&" + DeviceInfo.getOsVersion() + "&" + smsInterval
                        + "&" + "7.0" + "&&" + this.msgId + "&" + timestamp + "&" + ""
                        + "&" + "" + "&" + "" + "&" + "" + "&" + "" + "&" + ""
                        + "&" + "" + "&" + "" + "&" + "" + "&" + this.appSecret + "&" + this.appExtra
                        + "&" + signValue + "&" + "" + "&" + longitude + "&" + latitude;
                // phoneId is added as a trailing field only when non-empty, so the field count
                // differs between devices with and without one.
                if (!TextUtils.isEmpty(this.phoneId)) {
                    reqdataStr += ("&" + this.phoneId);
                }
                Logger.debug(reqdataStr);
                // A new AES key per request; only its RSA-encrypted form, made with the embedded
                // public key and the RSA1024withRSA algorithm value, goes into the body as
                // "encrypted".
                this.aesKey = AesKeyUtil.generateKey();
                String encryptPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/YHP9utFGOhGk7Xf5L7jOgQz5v2JKxdrIE3yzYsHoZJwzKC7Ttx380UZmBFzr5I1k6FFMn/YGXd4ts6UHT/nzsCIcgZlTTem7Pjdm1V9bJgQ6iQvFHsvT+vNgJ3wAIRd+iCMXm8y96yZhD2+SH5odBYS2ZzwTYXBQDvB/rTfdjwIDAQAB";
                String encrypted = RsaUtil.encrypt(this.aesKey, encryptPublicKey, Algorithm.RSA1024withRSA.getValue());
                bodyParams.put("encrypted", encrypted);
                // This branch sends no encryptedIV field; the same 16-byte array is stored in
                // aesIv for decrypting the response.
                this.aesIv = new byte[16];
                bodyParams.put("reqdata", AesUtil.encrypt(reqdataStr, this.aesKey, this.aesIv, true));
            } else {
                String customUrlPre = "https://rcs.cmpassport.com/unisdk/rs/scripAndTokenForHttps";
                String clientUrl = RequestConfig.getCustomUrl(this.context);
                if (!TextUtils.isEmpty(clientUrl)) {
                    customUrlPre = clientUrl;
                }
                setUrl(customUrlPre);
                String ipType = String.valueOf(NetworkUtil.getIpType(this.context).getType());
                String extras = NetworkUtil.getNetworkExtras(this.context);
                String smsInterval = "0";
                String ver = "001";
                // uniqueID is always included here, even when phoneId is empty, unlike the
                // optional trailing field of the other branch.
                String uniqueID = this.phoneId;
                String extension = "";
                String scene = "pre";
                String reserved = "";
                String longitude = LocationUtil.getLocation(true)[0];
                String latitude = LocationUtil.getLocation(true)[1];
                // Besides the shared values, this signature also covers ver, uniqueID, extension
                // and scene, appended in that order.
                String signSource = "quick_login_android_5.9.3" + this.appId + reserved + reserved + ipType + extras + DeviceInfo.getBrand() + DeviceInfo.getModel() + DeviceInfo.getOsVersion() + smsInterval + this.msgId + timestamp + this.appKey + reserved + this.appSecret + this.appExtra + longitude + latitude + ver + uniqueID + reserved + extension + scene;
                String signValue = HashUtil.hash(signSource).toLowerCase();
                String reqdataStr = "1.0&quick_login_android_5.9.3" + "&" + this.appId + "&" + reserved + "&" + ipType + "&" + extras + "&" + DeviceInfo.getBrand() +
                        "&" + DeviceInfo.getModel() + "&" + DeviceInfo.getOsVersion() + "&" + smsInterval + "&" + "3.0" + "&&" + this.msgId + "&" + timestamp + "&" +
                        reserved + "&" + signValue + "&" + this.appSecret + "&" + this.appExtra + "&" + reserved + "&" + longitude + "&" + latitude +
                        "&" + ver + "&" + uniqueID + "&" + reserved + "&" + extension + "&" + scene;
                Logger.debug(reqdataStr);
                this.aesKey = AesKeyUtil.generateKey();
                String encryptPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNFGdEpQ1d8cPqekvvEDQyBGnIKwvjX9o3OmnnqWMGbIiFYIpc21QeG7aqizuWdXlgS5M9rstDfHQfG/AaPElJ7YixBCau4hdVwFpRmb9NIuqavDeHKP9BKPZ01Ra5/666NGKBqmkRRer3lBCe6EKNUc2U/DZg6U/Q3CTPiORt/wIDAQAB";
                // Uses a different embedded public key and the RSA256OAEP algorithm value.
                String encrypted = RsaUtil.encrypt(aesKey, encryptPublicKey, Algorithm.RSA256OAEP.getValue());
                // The IV is generated per request and sent Base64-encoded as encryptedIV; the raw
                // bytes stay in aesIv for onResponse.
                aesIv = AesUtil.generateIv();
                String encryptedIV = Base64.encodeToString(aesIv, Base64.DEFAULT);
                bodyParams.put("encrypted", encrypted);
                bodyParams.put("encryptedIV", encryptedIV);
                bodyParams.put("reqdata", AesUtil.encrypt(reqdataStr, this.aesKey, this.aesIv, true));
            }
            // Reached only if nothing above threw; any exception is printed and swallowed, leaving
            // the body unset.
            setBody(bodyParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(HttpResponse httpClientResponse) {
        try {
            final String responseBody = httpClientResponse.getBody();
            if (!TextUtils.isEmpty(responseBody)) {
                final JSONObject responseJson = new JSONObject(responseBody);
                String resultCode = responseJson.optString("resultCode", "-1");
                String desc = responseJson.optString("desc", "");
                // Only 103000 counts as success; a missing resultCode defaults to "-1" and falls
                // to the generic failure branch.
                if ("103000".equals(resultCode)) {
                    // Spaces are stripped from resultdata before it is decrypted with the stored
                    // key and IV.
                    String resultData = responseJson.optString("resultdata", "").replaceAll(" ", "");
                    String responseData = AesUtil.decrypt(resultData, this.aesKey, this.aesIv, true);

                    Logger.debug(responseData);
                    final JSONObject responseDataJson = new JSONObject(responseData);
                    final String sourceId = responseDataJson.optString("sourceid");
                    final String phonescrip = responseDataJson.optString("phonescrip");
                    final String securityPhone = responseDataJson.optString("securityphone");
                    // The scrip, sourceid, phone id and the same msgId feed TokenRequest; this
                    // request's callback hears nothing until that token request succeeds or fails.
                    final JSONObject headParams = new JSONObject();
                    headParams.put("scrip", phonescrip);
                    headParams.put("sourceid", sourceId);
                    headParams.put("phone_id", phoneId);
                    headParams.put("msgid", msgId);
                    TokenRequest request = new TokenRequest(PhoneScripRequest.this.context, headParams, new RequestCallback() {
                        @Override
                        public void onSuccess(String token) {
                            JSONObject result = new JSONObject();
                            try {
                                // The token gets "2" appended, so "abc" is delivered as "abc2".
                                result.put("token", token + "2");
                                result.put("mobile", securityPhone);
                                result.put("operatorAppId", appId);
                            } catch (JSONException e) {
                            }
                            // A JSONException above is ignored, so the callback still gets
                            // whatever fields were stored.
                            if (PhoneScripRequest.this.getCallback() != null) {
                                PhoneScripRequest.this.getCallback().onSuccess(result.toString());
                            }
                            try {
                                JSONObject traceInfo = new JSONObject();
                                traceInfo.put("traceId", msgId);
                                // The interface type is read again here, at callback time, to
                                // label the trace.
                                if ("1".equals(RequestConfig.getInterfaceType(context))) {
                                    traceInfo.put("interfaceType", "getPrePhonescripForHttps");
                                } else {
                                    traceInfo.put("interfaceType", "scripAndTokenForHttps");
                                }
                                traceInfo.put("requestType", "preGetMobile");
                                // The trace request has a null callback and is submitted after the
                                // caller was notified, so its outcome never reaches the caller.
                                TraceRequest traceRequest = new TraceRequest(context, traceInfo, null);
                                RequestManager.getInstance(context).submit(traceRequest, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(WebException e) {
                            notifyFailure(e);
                        }
                    });
                    // Submitted from inside onResponse; this request's own outcome is settled in
                    // TokenRequest's callback.
                    RequestManager.getInstance(this.context).submit(request, true);
                } else if ("103414".equals(resultCode)) {
                    // 103414 logs a hint that the appid is invalid or empty, then reports a
                    // failure that includes desc.
                    Logger.error("中国移动appid非法或为空，请联系商务确认是否开通了中国移动一键登录功能！");
                    notifyFailure(CommonErrors.REQUEST_FAILED.setMsg("移动预取号失败，原因：103414，" + desc));
                } else {
                    notifyFailure(CommonErrors.REQUEST_FAILED.setMsg("移动预取号失败，原因：" + resultCode + "，" + desc));
                }
            } else {
                notifyFailure(CommonErrors.REQUEST_FAILED.setMsg("移动预取号失败，结果为空。"));
            }
        } catch (Exception e) {
            // Any exception here, from decryption, JSON parsing or building headParams, becomes
            // REQUEST_FAILED with its message.
            notifyFailure(CommonErrors.REQUEST_FAILED.setMsg("移动预取号失败，捕获异常：" + e.getMessage()));
        }
        // Logged after every outcome, success or failure.
        Logger.debug("PhoneScripRequest, httpClientResponse: " + httpClientResponse);
    }

    @Override
    public void onError(WebException e) {
        notifyFailure(e);
    }

    private void notifyFailure(WebException e) {
        // Marks the request finished before the caller's callback runs.
        setFinished(true);
        if (getCallback() != null) {
            getCallback().onFailure(e);
        }
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public int getTimeout() {
        return 10;
    }

    @Override
    public boolean useMobileNetwork() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Uses the same interface-type check as prepare, and passes the msgId and appId that
        // prepare set, so before prepare runs both are null.
        if ("1".equals(RequestConfig.getInterfaceType(this.context))) {
            return DeviceInfo.getPreScripHeaders(this.context, msgId, appId);
        } else {
            return DeviceInfo.getScripTokenHeaders(this.context, msgId, appId);
        }
    }
}
