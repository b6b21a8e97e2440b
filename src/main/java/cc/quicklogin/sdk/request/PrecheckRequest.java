/*
 * Sends a signed precheck request and turns its JSON reply into a token and mobile result. The
 * constructor picks the URL: a fixed domain, or when isCT is true, a random host from a stored
 * comma-separated list or two built-in entries, with getHost supplying the domain name. prepare
 * signs seven config values with SHA1withRSA, and onResponse extracts accessCode, mobile and
 * operatorType. Unlike PhoneScripRequest, the request is synchronous and failures are thrown
 * rather than passed to the callback.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.http.BaseRequest;
import cc.quicklogin.common.http.HttpResponse;
import cc.quicklogin.common.http.RequestCallback;
import cc.quicklogin.common.util.Logger;
import cc.quicklogin.sdk.config.MultiOperatorConfig;
import cc.quicklogin.sdk.config.OperatorConfig;
import cc.quicklogin.sdk.error.SdkErrors;
import cc.quicklogin.sdk.util.Algorithm;
import cc.quicklogin.sdk.util.ConfigParser;
import cc.quicklogin.sdk.util.RsaUtil;
import cc.quicklogin.sdk.util.SdkPreferences;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecheckRequest extends BaseRequest {
    /**
     * Set in prepare and reported as operatorAppId by onResponse, so prepare must run first.
     */
    String clientId;
    private String[] hosts;
    private boolean isChinaTelecom = false;
    /**
     * One Random is shared by all instances for host selection.
     */
    private static final Random random = new Random();


    public PrecheckRequest(Context c, JSONObject headParams, boolean isCT, RequestCallback callback) {
        super(c, "", headParams, callback);
        isChinaTelecom = isCT;
        String customUrl = "https://opencloud.wostore.cn/openapi/netauth/precheck/u3";
        if (isChinaTelecom) {
            MultiOperatorConfig multiOperatorConfig = ConfigParser.parseMultiOperatorConfig(SdkPreferences.getInstance(c).getMultiOperatorConfig());
            String configuredHosts = multiOperatorConfig != null ? multiOperatorConfig.getHosts() : null;
            if (!TextUtils.isEmpty(configuredHosts)) {
                // Split on commas without trimming; "a:443,b:443" gives two hosts, while a
                // trailing comma as in "a:443," gives only one, because split drops trailing empty
                // parts.
                hosts = configuredHosts.split(",");
            } else {
                hosts = new String[]{"210.22.123.92:443", "116.128.209.136:443"};
            }
            // Pick one of the IP hosts at random
            customUrl = "https://" + hosts[random.nextInt(hosts.length)] + "/openapi/netauth/precheck/u3";
        }
        setUrl(customUrl);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public int getTimeout() {
        return 10;
    }

    @Override
    public boolean useMobileNetwork() {
        return true;
    }

    /**
     * Host name for the request when it is sent to an IP address.
     */
    @Override
    public String getHost() {
        if (isChinaTelecom) {
            // Only the isCT request, whose URL holds a host entry instead of the domain, supplies
            // a host name; otherwise null is returned.
            return "opencloud.wostore.cn";
        }
        return null;
    }

    @Override
    public void prepare() {
        final JSONObject headParams = new JSONObject();
        OperatorConfig operatorConfig = ConfigParser.parseOperatorConfig(SdkPreferences.getInstance(context).getOperatorConfig());
        if (operatorConfig == null) {
            Logger.debug("未获取到配置信息，预取号使用SDK默认配置信息");
            // A missing operator config is thrown as NO_CONFIG; no fallback values are used here.
            throw SdkErrors.NO_CONFIG;
        }
        final long timestamp = System.currentTimeMillis();
        // Every value is read with the same argument 3.
        String clientType = operatorConfig.getClientType(3);
        String version = operatorConfig.getVersion(3);
        clientId = operatorConfig.getClientId(3);
        String format = operatorConfig.getFormat(3);
        String callBack = operatorConfig.getCallback(3);
        String businessType = operatorConfig.getBusinessType(3);
        String privateKey = operatorConfig.getPrivateKey(3);
        try {
            headParams.put("timestamp", timestamp);
            headParams.put("callback", callBack);
            headParams.put("client_id", clientId);
            headParams.put("client_type", clientType);
            headParams.put("version", version);
            headParams.put("format", format);
            headParams.put("business_type", businessType);
            // Values are joined in the alphabetical order of their JSON keys (business_type,
            // callback, client_id, client_type, format, timestamp, version), with timestamp as its
            // decimal millisecond count.
            String sign = RsaUtil.sign(businessType + callBack + clientId + clientType + format + timestamp + version,
                    privateKey, Algorithm.SHA1withRSA);
            headParams.put("sign", sign);
            setBody(headParams);
        } catch (JSONException jsonException) {
            throw SdkErrors.REQUEST_FAILED.setMsg("json 存储异常");
        } catch (Exception e) {
            throw SdkErrors.SIGN_FAILED.setMsg("签名异常");
        }
    }

    @Override
    public void onResponse(HttpResponse httpClientResponse) {
        String responseData = httpClientResponse.getBody();
        if (TextUtils.isEmpty(responseData)) {
            throw SdkErrors.REQUEST_FAILED.setMsg("预取号失败，预取号返回结果为空");
        }
        try {
            JSONObject dataJson = new JSONObject(responseData);
            String code = dataJson.optString("code");
            String msg = dataJson.optString("msg", code);
            // Only code "0" is success; msg falls back to the code itself when absent.
            if (!"0".equals(code)) {
                throw SdkErrors.REQUEST_FAILED.setMsg("预取号失败，无结果返回，原因：" + msg);
            }
            JSONObject data = dataJson.optJSONObject("data");
            if (data == null) {
                throw SdkErrors.REQUEST_FAILED.setMsg("预取号失败，无数据返回，原因：" + msg);
            }
            String token = data.optString("accessCode");
            String mobile = data.optString("mobile");
            String netType = data.optString("operatorType");
            // The result is built only when a callback is set; otherwise the reply is parsed and
            // dropped.
            if (getCallback() != null) {
                JSONObject result = new JSONObject();
                result.put("token", token);
                result.put("mobile", mobile);
                result.put("operatorTypeStr", netType);
                result.put("operatorAppId", clientId);
                getCallback().onSuccess(result.toString());
            }
        } catch (JSONException jsonException) {
            throw SdkErrors.REQUEST_FAILED.setMsg("预取号失败，json解析异常");
        }
    }

    @Override
    public void onError(WebException exception) {
        // Network errors are rethrown, just as parse failures above are thrown, rather than sent
        // to the callback.
        throw exception;
    }
}
