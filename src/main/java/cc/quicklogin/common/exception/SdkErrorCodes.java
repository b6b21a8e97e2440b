/*
 * Holds the fixed catalogue of SDK outcomes as shared WebException instances, each pairing a
 * numeric code with a Chinese message; callers compare against getCode() and hand getMsg() to
 * listeners. Success is code 0, and every failure sits in the contiguous range 10001 to 10018.
 */
package cc.quicklogin.common.exception;

public class SdkErrorCodes {

    /**
     * LoginHelper's onResult acts only on results carrying this code, so any other code reaching
     * that path is ignored.
     */
    public static final WebException SUCCESS = new WebException(0, "成功");
    public static final WebException NOT_INITIALIZED = new WebException(10001, "先调用init:进行初始化设置，如已调用请检查状态是否成功或appKey是否正确!");
    public static final WebException INIT_FAILED = new WebException(10002, "初始化失败，请检查网络连接");
    public static final WebException APP_KEY_MISSING = new WebException(10003, "未填写appkey");
    public static final WebException NO_SIM_CARD = new WebException(10004, "无sim卡或sim卡未就绪");
    public static final WebException NETWORK_NOT_CONNECTED = new WebException(10005, "网络未连接");
    public static final WebException CELLULAR_DATA_DISABLED = new WebException(10006, "蜂窝数据未开启");
    public static final WebException GATEWAY_IP_ERROR = new WebException(10007, "网关IP错误，检查是否开启了vpn或者境外ip");
    public static final WebException SDK_EXCEPTION = new WebException(10008, "sdk异常");
    public static final WebException UNSUPPORTED_EMULATOR = new WebException(10009, "不支持在模拟器中使用");
    public static final WebException OTHER_ERROR = new WebException(10010, "其他错误");
    public static final WebException REQUEST_TIMEOUT = new WebException(10011, "请求超时");
    public static final WebException MOBILE_SDK_MISSING = new WebException(10012, "移动SDK未导入");
    public static final WebException TELECOM_INDUSTRY_SDK_MISSING = new WebException(10013, "电信行业版SDK未导入");
    public static final WebException TELECOM_INDUSTRY_RESOURCE_MISSING = new WebException(10014, "电信行业版资源文件未导入");
    public static final WebException TELECOM_PRO_SDK_MISSING = new WebException(10015, "电信专业版SDK未导入");
    public static final WebException TELECOM_SDK_MISSING = new WebException(10016, "电信SDK未导入");
    public static final WebException NETWORK_REQUEST_FAILED = new WebException(10017, "网络请求失败");
    /**
     * LoginHelper uses this one code for every prefetch-stage failure, including parse errors, an
     * unknown operator, a config that never became ready and a bad operatorType argument, varying
     * only the message text.
     */
    public static final WebException PRE_FETCH_FAILED = new WebException(10018, "预取号失败");

}
