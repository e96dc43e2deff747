package site;

import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfansdk.varietyshow.util.Toaster;

import app.runtime.ResultDeserializer;

/**
 * What the quiz's requests go through on the host site: the reply parser a request uses (key
 * {@link #KEY_RESULT}: replies shaped {"status", "message"}), and the host's messages to the player.
 */
public class SiteConfig implements Toaster {

    public static final int KEY_RESULT = 0;

    private final Toaster toaster;

    public SiteConfig(Toaster toaster) {
        this.toaster = toaster == null ? Toaster.DEFAULT : toaster;
    }

    /**
     * The request setup for the key, or null for a key the site does not know.
     */
    public HttpConfig getValue(int key) {
        switch (key) {
            case KEY_RESULT:
                return ResultDeserializer.create();
            default:
                return null;
        }
    }

    @Override
    public void show(String message) {
        toaster.show(message);
    }
}
