/*
 * Robolectric tests of LoginHelper.init. Each listener call is queued as "success msg" text and
 * compared with the expected answer, after which the tests check what SdkSettings and DeviceStore
 * have kept.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import cc.quicklogin.common.util.DeviceStore;
import cc.quicklogin.sdk.util.SdkSettings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends LoginTestBase {

    private final BlockingQueue<String> completions = new LinkedBlockingQueue<>();

    private void init(String key) {
        LoginHelper.init(app, key, (success, msg) -> completions.add(success + " " + msg));
    }

    @Test
    public void acceptedKeyCompletesKeepsTheConfAndTheOaid() throws Exception {
        startServer("CM", "2", "1", "1");
        init(KEY);
        assertEquals("true 成功", completions.poll(10, TimeUnit.SECONDS));
        SdkSettings settings = SdkSettings.getInstance(app);
        // The conf may be stored after the listener fires, so it is polled for rather than read at
        // once.
        await(settings::isConfigReady);
        assertFalse(settings.shouldInit());
        assertEquals("2", new JSONObject(settings.getConf()).getJSONObject("precheck").getString("mobileChannel"));
        SharedPreferences device = app.getSharedPreferences(DeviceStore.PREFS, Context.MODE_PRIVATE);
        await(() -> device.getString(DeviceStore.KEY_OAID, null) != null);
    }

    @Test
    public void rejectedKeyGivesTheServersMessage() throws Exception {
        startServer("CM", "2", "1", "1");
        init("not-the-key");
        // The server answers a wrong key with 403, its body becomes the message, and no conf may
        // be kept.
        assertEquals("false appkey无效", completions.poll(10, TimeUnit.SECONDS));
        assertFalse(SdkSettings.getInstance(app).isConfigReady());
    }

    @Test
    public void emptyKeyFailsAtOnce() throws Exception {
        startServer("CM", "2", "1", "1");
        init("");
        // poll() without a timeout requires the empty key to be rejected synchronously inside
        // init, before any request is sent.
        assertEquals("false 未填写appkey", completions.poll());
    }
}
