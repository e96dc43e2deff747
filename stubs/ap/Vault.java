// Stand-in for the payment SDK's secure store, which no registry serves: values kept in the app's private
// preferences, read back as bytes.
package ap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class Vault {
    private final Context context;
    private SharedPreferences preferences;

    private Vault(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Vault create(Context context) {
        return new Vault(context);
    }

    public void initialize() {
        preferences = context.getSharedPreferences("vault", Context.MODE_PRIVATE);
    }

    /** The stored bytes of key, or null when there are none; now is when the caller reads. */
    public byte[] read(String key, long now) {
        String value = preferences.getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }
}
