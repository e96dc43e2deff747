// Stand-in for the payment SDK's event param, which no registry serves: type 0 sends value as it is, type 1
// names a StringProvider class whose answer is sent.
package jdpaysdk;

public class ConfigParam {
    public final int type;
    public final String key;
    public final String value;

    public ConfigParam(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
