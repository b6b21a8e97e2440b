/*
 * An immutable pair of channel strings. The constructor turns null into an empty string, so the
 * getters never return null and callers can compare with equals() directly, e.g.
 * getTelecomChannel().equals("2").
 */
package cc.quicklogin.sdk.model;

/**
 * The pre-check channels from the conf: mobile channel "2" takes the server's token, telecom
 * channels "1"/"3" the server's telecom token and "2" the Unicom pre-check.
 */
public class PreCheckConfig {

    private final String mobileChannel;
    private final String telecomChannel;

    public PreCheckConfig(String mobileChannel, String telecomChannel) {
        this.mobileChannel = mobileChannel == null ? "" : mobileChannel;
        this.telecomChannel = telecomChannel == null ? "" : telecomChannel;
    }

    public String getMobileChannel() {
        return mobileChannel;
    }

    public String getTelecomChannel() {
        return telecomChannel;
    }
}
