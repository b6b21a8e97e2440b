/*
 * Drives one-click phone-number login. init builds a single process-wide instance whose
 * constructor starts OAID collection on a one-thread scheduler and runs the init and config check.
 * getAccessCode later validates network and SIM state, waits on a shared lock for configuration,
 * then prefetches tokens through the mobile, telecom and unicom paths. Each path's HTTP callback
 * feeds fetchAuthInfo, which either hands a CU result straight on or runs operator authenticators
 * on the scheduler, and deliverResult packs everything into an AuthResult. All outcomes end in
 * resultCallback, which builds a TokenInfo for the listener most recently passed to getAccessCode
 * and reports successful tokens to the server.
 */
package cc.quicklogin.sdk;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.common.exception.ExceptionDispatcher;
import cc.quicklogin.common.exception.SdkErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.net.ConnectionManager;
import cc.quicklogin.common.net.HttpSettings;
import cc.quicklogin.common.net.RequestCallback;
import cc.quicklogin.common.net.RequestQueue;
import cc.quicklogin.common.oaid.OaidCallback;
import cc.quicklogin.common.oaid.OaidHelper;
import cc.quicklogin.common.operator.OperatorTypeMapper;
import cc.quicklogin.common.util.DeviceStore;
import cc.quicklogin.common.util.LogUtil;
import cc.quicklogin.common.util.NetworkUtil;
import cc.quicklogin.common.util.SimInfo;
import cc.quicklogin.sdk.error.SdkExceptionHandler;
import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.model.PreCheckConfig;
import cc.quicklogin.sdk.open.InitResultListener;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import cc.quicklogin.sdk.open.OperatorType;
import cc.quicklogin.sdk.operator.CmccPrefetcher;
import cc.quicklogin.sdk.operator.OperatorAuthListener;
import cc.quicklogin.sdk.operator.auth.MobileAuthenticator;
import cc.quicklogin.sdk.operator.auth.OperatorInfoLoader;
import cc.quicklogin.sdk.operator.auth.TelecomAuthenticator;
import cc.quicklogin.sdk.operator.auth.UnicomAuthenticator;
import cc.quicklogin.sdk.request.ConfRequest;
import cc.quicklogin.sdk.request.InitRequest;
import cc.quicklogin.sdk.request.MobileTokenRequest;
import cc.quicklogin.sdk.request.ReportRequest;
import cc.quicklogin.sdk.request.TelecomTokenRequest;
import cc.quicklogin.sdk.request.UnicomPreFetchRequest;
import cc.quicklogin.sdk.result.AuthResult;
import cc.quicklogin.sdk.result.ResultCallback;
import cc.quicklogin.sdk.util.ConfigParser;
import cc.quicklogin.sdk.util.OperatorDetector;
import cc.quicklogin.sdk.util.SdkSettings;
import cc.quicklogin.sdk.util.TraceIdGenerator;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point for one-click login. init() must run before getAccessCode(). Results
 * reach the TokenListener through resultCallback.
 */
public class LoginHelper {

    /**
     * volatile so that the double-checked locking in init publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LoginHelper instance;
    /**
     * One static worker thread: OAID collection and every operator authentication from
     * fetchAuthInfo queue on it and run in submission order.
     */
    private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Used only as a wake-up signal: getAccessCode waits on it for configuration, and
     * notifyWaiters releases it when the init check succeeds or fails.
     */
    private final Object lock = new Object();
    /**
     * Source of the fallback four-digit authCode built in resultCallback when the operator
     * supplies none.
     */
    private static final Random random = new SecureRandom();
    private OaidHelper oaidHelper;
    private String appKey;
    private Context context;
    private SdkExceptionHandler exceptionHandler;
    private ResultCallback resultCallback;
    /**
     * Overwritten on every getAccessCode call, so with overlapping calls all results go to the
     * listener registered last.
     */
    private TokenListener tokenListener;
    private InitResultListener initListener;

    /**
     * Only the first call creates the instance; later calls return it unchanged and ignore their
     * context, appKey and listener, so a different appKey passed later has no effect.
     */
    public static LoginHelper init(Context context, String appKey, InitResultListener initListener) {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper(context, appKey, initListener);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until init has been called.
     */
    public static LoginHelper getInstance() {
        return instance;
    }



    private LoginHelper(Context context, String appKey, InitResultListener initListener) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        // An empty appKey reports failure, and the init check below is then skipped.
        if (TextUtils.isEmpty(appKey) && initListener != null) {
            LogUtil.error(SdkErrorCodes.APP_KEY_MISSING.toString());
            initListener.onComplete(false, SdkErrorCodes.APP_KEY_MISSING.getMsg());
        }
        this.initListener = initListener;
        this.exceptionHandler = SdkExceptionHandler.getInstance();
        // Registers the handler process-wide; once setCallback below wires it to resultCallback,
        // exceptions dispatched elsewhere in the SDK reach this instance's listener.
        ExceptionDispatcher.getInstance().setHandler(exceptionHandler);

        // Single sink for every outcome. onResult acts only on code 0 and only when a listener is
        // set; any other code passed to it is dropped without notifying anyone.
        this.resultCallback = new ResultCallback() {
            @Override
            public void onResult(AuthResult authResult) {
                if (authResult != null && authResult.getCode() == SdkErrorCodes.SUCCESS.getCode()) {
                    if (tokenListener != null) {
                        TokenInfo tokenInfo = new TokenInfo();
                        tokenInfo.setResultCode(authResult.getCode());
                        tokenInfo.setMsg(authResult.getMsg());
                        tokenInfo.setAccessCode(authResult.getAccessCode());
                        tokenInfo.setTraceId(authResult.getTraceId());
                        tokenInfo.setOperatorType(OperatorTypeMapper.map(authResult.getOperatorType()));
                        tokenInfo.setMobile(authResult.getMobile());
                        String authCode = authResult.getAuthCode();
                        if(TextUtils.isEmpty(authCode)){
                            // nextInt(8999) yields 0 to 8998, so the fallback code lies in 1000 to
                            // 9998; for example, a draw of 3321 gives "4321".
                            authCode=(1000+random.nextInt(8999))+"";
                        }
                        tokenInfo.setAuthCode(authCode);
                        // The report payload mirrors the token fields plus appKey; if a put
                        // throws, the keys after it stay unset, but the report is still queued.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("token", authResult.getAccessCode());
                            params.put("trace_id", authResult.getTraceId());
                            params.put("operator_type", OperatorTypeMapper.map(authResult.getOperatorType()));
                            params.put("mobile", authResult.getMobile());
                            params.put("key", appKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The report is queued with no callback, so its outcome never reaches the
                        // listener, which is told of success right after queuing.
                        ReportRequest reportRequest = new ReportRequest(LoginHelper.this.context, params, null);
                        RequestQueue.getInstance(LoginHelper.this.context).add(reportRequest);
                        tokenListener.onTokenSuccess(tokenInfo);
                    }
                }
            }

            @Override
            public void onError(WebException error) {
                if (tokenListener != null) {
                    TokenInfo tokenInfo = new TokenInfo();
                    tokenInfo.setResultCode(error.getCode());
                    tokenInfo.setMsg(error.getMsg());
                    tokenListener.onTokenFail(tokenInfo);
                    // Only NETWORK_REQUEST_FAILED (10017) triggers destroy, releasing the
                    // ConnectionManager; every other failure leaves it in place.
                    if (error.getCode() == SdkErrorCodes.NETWORK_REQUEST_FAILED.getCode()) {
                        destroy();
                    }
                }
            }
        };
        this.exceptionHandler.setCallback(this.resultCallback);
        // The OAID lookup runs off the caller's thread; any exception is swallowed, so a failure
        // just leaves no OAID stored in DeviceStore.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    oaidHelper = new OaidHelper(new OaidCallback() {
                        @Override
                        public void onOaid(String oaid) {
                            LogUtil.log("oaid: " + oaid);
                            DeviceStore.getInstance(LoginHelper.this.context).setOaid(oaid);
                        }
                    });
                    oaidHelper.start(LoginHelper.this.context);
                } catch (Exception e) {
                }
            }
        });
        // With an empty appKey neither finishInit nor notifyWaiters runs, so a later getAccessCode
        // with config not ready sits out its full lock timeouts.
        if (!TextUtils.isEmpty(appKey)) {
            runInitCheck();
        }
    }


    public String getAppKey() {
        return appKey;
    }

    private SdkSettings getStore(){
        return SdkSettings.getInstance(context);
    }

    /**
     * When the store says init is needed, the appKey is sent in an InitRequest and its callback
     * decides the outcome; otherwise initialization completes at once. Every branch ends in
     * notifyWaiters, so threads waiting for config are woken either way.
     */
    private void runInitCheck() {
        if (getStore().shouldInit()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", getAppKey());
            } catch (JSONException e) {
            }
            InitRequest initRequest = new InitRequest(LoginHelper.this.context, jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    finishInit();
                }

                @Override
                public void onFailure(WebException error) {
                    if (initListener != null) {
                        // Failure goes only to the init listener; no config request is made, so
                        // getAccessCode later fails on its config check unless config was already
                        // cached.
                        initListener.onComplete(false, error.getMsg());
                    }
                    notifyWaiters();
                }
            });
            RequestQueue.getInstance(LoginHelper.this.context).add(initRequest);
        } else {
            finishInit();
        }
    }


    private void finishInit() {
        // Config is fetched only when the auth channel is enabled and nothing is cached yet. The
        // request has no callback, so onComplete(true) fires before the config arrives.
        if (isAuthEnabled() && TextUtils.isEmpty(getStore().getConf())) {
            ConfRequest confRequest = new ConfRequest(context, null, null);
            RequestQueue.getInstance(context).add(confRequest);
        }
        if (initListener != null) {
            initListener.onComplete(true, SdkErrorCodes.SUCCESS.getMsg());
        }
        notifyWaiters();
    }

    /**
     * notifyAll must be called while holding lock or it throws IllegalMonitorStateException;
     * waking here lets getAccessCode re-check config at once instead of sleeping the full 3000 ms.
     */
    private void notifyWaiters(){
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED);
            }
        }
    }

    /**
     * Auth counts as enabled when no pre-check config parses or its mobile channel is "2";
     * prefetchMobile then uses the server token request instead of the CMCC prefetcher.
     */
    private boolean isAuthEnabled() {
        PreCheckConfig preConfig = ConfigParser.parse(getStore().getPreCheckConfig());
        return preConfig == null || preConfig.getMobileChannel().equals("2");
    }

    /**
     * 一键登录取号
     */
    public void getAccessCode(TokenListener listener, int timeout){
       // Passing a null operator type leaves the choice of operators to the stored configuration.
       getAccessCode(listener,timeout,null);
    }

    public void getAccessCode(TokenListener listener, int timeout, OperatorType operatorType) {
        // startTime is carried into every prefetch callback so elapsed time can be logged per
        // operator.
        long startTime = System.currentTimeMillis();
        // A null listener is only logged, since with no listener there is nowhere to deliver an
        // error.
        if (listener == null) {
            LogUtil.error("TokenListener 不能为空！");
            return;
        }
        // Stored before the checks so that the errors below already reach this listener through
        // resultCallback.
        this.tokenListener = listener;
        if (!NetworkUtil.isConnected(context)) {
            resultCallback.onError(SdkErrorCodes.NETWORK_NOT_CONNECTED);
            return;
        }
        if (!SimInfo.getInstance(context).isSimReady()) {
            resultCallback.onError(SdkErrorCodes.NO_SIM_CARD);
            return;
        }
        // A null from isMobileDataEnabled means the state is unknown, and the check is skipped
        // instead of failing.
        Boolean isDataEnabled=SimInfo.getInstance(context).isMobileDataEnabled();
        if (isDataEnabled!=null) {
            if (!isDataEnabled) {
                resultCallback.onError(SdkErrorCodes.CELLULAR_DATA_DISABLED);
                return;
            }
        }
        // Out-of-range values fall back to 5000 ms: for example, 300 or 30000 become 5000, while
        // 500 and 20000 are kept.
        if (timeout < 500 || timeout > 20000) {
            timeout = 5000;
        }
        HttpSettings.getInstance(context).setTimeout(timeout);
        // At most two 3000 ms waits: the first for the init check to signal, the second only while
        // the pre-check config request is still running. notifyWaiters can end either wait early,
        // but the calling thread blocks meanwhile, up to 6 s in all.
        if (!getStore().isConfigReady()){
            synchronized (lock) {
                try {
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED);
                }
            }
            if (!getStore().isConfigReady()){
                // Looks the pre-check config request up in RequestQueue by its path to see whether
                // it is still in flight.
                if (RequestQueue.getInstance(context).isRunning("uaid/v2/auth/precheck/config")) {
                    LogUtil.log("正在获取配置信息，等待结果");
                    synchronized (lock) {
                        try {
                            lock.wait(3000);
                        } catch (InterruptedException e) {
                            resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED);
                        }
                    }
                }
            }
        }
        if (!getStore().isConfigReady()){
            resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED);
        }
        // An explicit operator type starts exactly one path; any other enum value reports
        // PRE_FETCH_FAILED with an operatorType message.
        if(operatorType!=null){
            switch (operatorType){
                case CM:
                    prefetchMobile(startTime);
                    break;
                case CU:
                    prefetchUnicom(startTime);
                    break;
                case CT:
                    prefetchTelecom(startTime);
                    break;
                default:
                    resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED.setMsg("operatorType参数错误"));
                    break;
            }
        }else{
            // Operator mode "2" starts one path chosen from the detected SIM operator, and any
            // code other than CM or CT goes to unicom; every other mode starts the mobile and
            // unicom paths together.
            if (getStore().getOperatorMode().equals("2")){
                String operatorCode= OperatorDetector.detect(context);
                if(operatorCode.equals(String.valueOf(OperatorType.CM.getType()))){
                    prefetchMobile(startTime);
                }else if(operatorCode.equals(String.valueOf(OperatorType.CT.getType()))) {
                    prefetchTelecom(startTime);
                }else {
                    prefetchUnicom(startTime);
                }
            }else {
                prefetchMobile(startTime);
                // Telecom is skipped when its channel is "2" because prefetchTelecom would then
                // route to prefetchUnicom, issuing a second unicom request.
                if (!getConfiguredType().equals("2")) {
                    prefetchTelecom(startTime);
                }
                prefetchUnicom(startTime);
            }
        }
    }

    /**
     * With auth enabled, the token and number come from the server's MobileTokenRequest; otherwise
     * the CMCC prefetcher obtains them within 5 seconds. Either result continues into
     * fetchAuthInfo as CM with no authCode, and failures go to resultCallback.
     */
    private void prefetchMobile(long startTime) {
        if (isAuthEnabled()) {
            MobileTokenRequest mobileTokenRequest = new MobileTokenRequest(context, null, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject respObject = new JSONObject(response);
                        String token = respObject.optString("token", "");
                        String mobile = respObject.optString("mobile", "");
                        fetchAuthInfo(token, mobile, OperatorType.CM, null,startTime);

                    } catch (JSONException e) {
                        resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED.setMsg("移动结果解析异常！"));
                    }
                }

                @Override
                public void onFailure(WebException error) {
                    resultCallback.onError(error);
                }
            });
            RequestQueue.getInstance(context).add(mobileTokenRequest, true);
        } else {
            CmccPrefetcher cmccPrefetcher = CmccPrefetcher.getInstance(LoginHelper.this.context);
            LogUtil.log("开始执行CMCC SDK预取号");
            cmccPrefetcher.prefetch(new ResultCallback() {
                @Override
                public void onResult(AuthResult authResult) {
                    fetchAuthInfo(authResult.getAccessCode(), authResult.getMobile(), OperatorType.CM, null,startTime);
                }

                @Override
                public void onError(WebException error) {
                    resultCallback.onError(error);
                }
            },5*1000);
        }
    }


    /**
     * Channel "1" or "3", which is also the default when no config parses, requests a telecom
     * token; "2" defers to the unicom prefetch; any other value starts nothing and delivers
     * neither a result nor an error.
     */
    private void prefetchTelecom(long startTime){
        switch (getConfiguredType()){
            case "1":
            case "3":
                TelecomTokenRequest telecomTokenRequest=new TelecomTokenRequest(context,null, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject respObject = new JSONObject(response);
                            String accessCode = respObject.optString("accessCode", "");
                            String authCode = respObject.optString("authCode", "");
                            String mobile = respObject.optString("number", "");
                            String sconfig = respObject.optString("sconfig", "");
                            // The token passed on is accessCode with sconfig appended, so "abc"
                            // and "X" give "abcX"; the telecom authCode travels separately and
                            // ends up in TokenInfo.
                            fetchAuthInfo(accessCode + sconfig, mobile, OperatorType.CT, authCode, startTime);
                        } catch (JSONException e) {
                            resultCallback.onError(SdkErrorCodes.PRE_FETCH_FAILED.setMsg("电信结果解析异常！"));
                        }
                    }

                    @Override
                    public void onFailure(WebException error) {
                        resultCallback.onError(error);
                    }
                });
                RequestQueue.getInstance(context).add(telecomTokenRequest,false);
                break;
            case "2":
                prefetchUnicom(startTime);
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to "3" when no pre-check config parses, which selects the direct telecom request.
     */
    private String getConfiguredType(){
        PreCheckConfig preConfig = ConfigParser.parse(getStore().getPreCheckConfig());
        return preConfig == null ? "3" : preConfig.getTelecomChannel();
    }

    /**
     * Failures in the response are thrown from the callback; a failed request goes to
     * resultCallback.
     */
    private void prefetchUnicom(long startTime){
        UnicomPreFetchRequest unicomPreFetchRequest=new UnicomPreFetchRequest(context,null, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.log(response+"\n 耗时："+(System.currentTimeMillis()-startTime)+"毫秒");
                if(TextUtils.isEmpty(response)){
                    throw SdkErrorCodes.PRE_FETCH_FAILED.setMsg("预取号失败，预取号返回结果为空");
                }
                try {
                    JSONObject respObject = new JSONObject(response);
                    String code = respObject.optString("code");
                    // Only code "0" with a data object continues; the operatorType string must be
                    // CM, CU or CT, and anything else fails.
                    if("0".equals(code)){
                        JSONObject data=respObject.optJSONObject("data");
                        if(data==null){
                            throw SdkErrorCodes.PRE_FETCH_FAILED.setMsg("预取号失败，无数据返回");
                        }
                        String accessCode = data.optString("accessCode");
                        String mobile = data.optString("mobile");
                        OperatorType operatorType = null;
                        switch (data.optString("operatorType")){
                            case "CM":
                                operatorType=OperatorType.CM;
                                break;
                            case "CU":
                                operatorType=OperatorType.CU;
                                break;
                            case "CT":
                                operatorType=OperatorType.CT;
                                break;
                            default:
                                break;
                        }
                        if(operatorType==null){
                            throw SdkErrorCodes.PRE_FETCH_FAILED.setMsg("预取号失败，无法确定当前运营商");
                        }else {
                            // A CM answer from this path goes no further; CT continues only when
                            // the telecom channel is "2", with "2" appended so "abc" becomes
                            // "abc2"; CU goes straight on unchanged.
                            if (operatorType!=OperatorType.CM){
                                if (operatorType==OperatorType.CT){
                                    if(getConfiguredType().equals("2")){
                                        fetchAuthInfo(accessCode+"2", mobile, operatorType, null,startTime);
                                    }
                                }else {
                                    fetchAuthInfo(accessCode, mobile, operatorType, null,startTime);
                                }
                            }

                        }
                    }else{
                        throw SdkErrorCodes.PRE_FETCH_FAILED.setMsg("预取号失败，无结果返回");
                    }

                } catch (JSONException e) {
                    // JSONExceptions, including one from parsing the response, become
                    // PRE_FETCH_FAILED; the WebExceptions thrown above are not JSONExceptions and
                    // pass through this catch unchanged.
                    throw SdkErrorCodes.PRE_FETCH_FAILED.setMsg("预取号失败，json解析异常");
                }
            }

            @Override
            public void onFailure(WebException error) {
                resultCallback.onError(error);
            }
        });
        RequestQueue.getInstance(context).add(unicomPreFetchRequest,true);
    }

    /**
     * A CU result is delivered at once; CM and CT go through operator authentication on the
     * scheduler thread.
     */
    private void fetchAuthInfo(String token, String mobile, OperatorType operatorType, String authCode, long startTime){
        if (operatorType == OperatorType.CU) {
            deliverResult(OperatorType.CU.getType(), token, null, mobile, authCode);
            return;
        }
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Loads per-operator configs for this appKey; each present config runs its
                // authenticator with the shared listener, and each missing one is marked code 1
                // with a not-supported message.
                OperatorInfo operatorInfo = OperatorInfoLoader.load(context, appKey, operatorType);
                // Branches on the operator type the authenticator reports, not the one
                // fetchAuthInfo received. A failure marks that operator code 1 in operatorInfo and
                // still delivers the token, only with a null json, so the trace id is built
                // without it.
                OperatorAuthListener listener = new OperatorAuthListener() {
                    @Override
                    public void onAuthResult(OperatorType operatorType, int errCode, String result, String json) {
                        LogUtil.log("运营商：" + operatorType + "，耗时：\n 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                        switch (operatorType) {
                            case CM:
                                if (errCode == 0) {
                                    deliverResult(OperatorType.CM.getType(), token, json, mobile, authCode);
                                } else {
                                    operatorInfo.setMobileCode(1);
                                    operatorInfo.setMobileMsg(result);
                                    deliverResult(OperatorType.CM.getType(), token, null, mobile, authCode);
                                }
                                break;
                            case CU:
                                if (errCode == 0) {
                                    deliverResult(OperatorType.CU.getType(), token, json, mobile, authCode);
                                } else {
                                    operatorInfo.setUnicomCode(1);
                                    operatorInfo.setUnicomMsg(result);
                                    deliverResult(OperatorType.CU.getType(), token, null, mobile, authCode);
                                }
                                break;
                            case CT:
                                if (errCode == 0) {
                                    deliverResult(OperatorType.CT.getType(), token, json, mobile, authCode);
                                } else {
                                    operatorInfo.setTelecomCode(1);
                                    operatorInfo.setTelecomMsg(result);
                                    deliverResult(OperatorType.CT.getType(), token, null, mobile, authCode);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                LogUtil.log("operatorInfo==" + operatorInfo);
                if (operatorInfo.getMobileConfig() != null) {
                    new MobileAuthenticator().authenticate(context, operatorInfo.getMobileConfig(), listener);
                } else {
                    operatorInfo.setMobileCode(1);
                    operatorInfo.setMobileMsg("暂不支持中国移动");
                }

                if (operatorInfo.getUnicomConfig() != null) {
                    new UnicomAuthenticator().authenticate(context, operatorInfo.getUnicomConfig(), listener);
                } else {
                    operatorInfo.setUnicomCode(1);
                    operatorInfo.setUnicomMsg("暂不支持中国联通");
                }

                if (operatorInfo.getTelecomConfig() != null) {
                    new TelecomAuthenticator().authenticate(context, operatorInfo.getTelecomConfig(), listener);
                } else {
                    operatorInfo.setTelecomCode(1);
                    operatorInfo.setTelecomMsg("暂不支持中国电信");
                }
            }
        });
    }

    /**
     * The trace id is derived from result and mobile.
     */
    private void deliverResult(int operatorType, String token, String result, String mobile, String authCode) {
        AuthResult authResult = new AuthResult();
        // Every result carries code 0 and status 1; a null result, from the CU path or a failed
        // authentication, still goes to TraceIdGenerator along with the mobile number.
        authResult.setCode(SdkErrorCodes.SUCCESS.getCode());
        authResult.setMsg(SdkErrorCodes.SUCCESS.getMsg());
        authResult.setOperatorType(operatorType);
        authResult.setStatus(1);
        authResult.setAccessCode(token);
        authResult.setTraceId(TraceIdGenerator.generate(result, mobile));
        authResult.setMobile(mobile);
        authResult.setAuthCode(authCode);
        resultCallback.onResult(authResult);
    }

    /**
     * Releases the shared ConnectionManager only; the singleton stays registered, so a later init
     * returns this same object.
     */
    public void destroy() {
        ConnectionManager.getInstance(context).release();
    }

    /**
     * Turns on debug logging through LogUtil for the whole process.
     */
    public void setDebug() {
        LogUtil.setDebug(true);
    }

}
