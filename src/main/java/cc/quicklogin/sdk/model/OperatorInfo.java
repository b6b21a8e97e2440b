/*
 * A mutable holder for the three operators' configs and for each operator's outcome code and
 * message. OperatorInfoLoader fills only the config of the operator it is asked for and leaves the
 * other two null. Codes default to 0 and messages to null until they are set. Only the configs
 * have getters, so codes and messages are visible only through toString().
 */
package cc.quicklogin.sdk.model;

import org.json.JSONObject;

/**
 * Each operator's config for authentication, and the code and message of its outcome.
 */
public class OperatorInfo {

    private JSONObject mobileConfig;
    private JSONObject unicomConfig;
    private JSONObject telecomConfig;
    private int mobileCode;
    private String mobileMsg;
    private int unicomCode;
    private String unicomMsg;
    private int telecomCode;
    private String telecomMsg;

    public JSONObject getMobileConfig() {
        return mobileConfig;
    }

    public void setMobileConfig(JSONObject mobileConfig) {
        this.mobileConfig = mobileConfig;
    }

    public JSONObject getUnicomConfig() {
        return unicomConfig;
    }

    public void setUnicomConfig(JSONObject unicomConfig) {
        this.unicomConfig = unicomConfig;
    }

    public JSONObject getTelecomConfig() {
        return telecomConfig;
    }

    public void setTelecomConfig(JSONObject telecomConfig) {
        this.telecomConfig = telecomConfig;
    }

    public void setMobileCode(int mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setMobileMsg(String mobileMsg) {
        this.mobileMsg = mobileMsg;
    }

    public void setUnicomCode(int unicomCode) {
        this.unicomCode = unicomCode;
    }

    public void setUnicomMsg(String unicomMsg) {
        this.unicomMsg = unicomMsg;
    }

    public void setTelecomCode(int telecomCode) {
        this.telecomCode = telecomCode;
    }

    public void setTelecomMsg(String telecomMsg) {
        this.telecomMsg = telecomMsg;
    }

    /**
     * Null fields print as "null". For example, an untouched CM part shows as "mobile=0/null
     * null".
     */
    @Override
    public String toString() {
        return "OperatorInfo{mobile=" + mobileCode + "/" + mobileMsg + " " + mobileConfig
                + ", unicom=" + unicomCode + "/" + unicomMsg + " " + unicomConfig
                + ", telecom=" + telecomCode + "/" + telecomMsg + " " + telecomConfig + "}";
    }
}
