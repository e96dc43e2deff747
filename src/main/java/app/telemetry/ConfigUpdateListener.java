/*
 * Applies a fetched configuration: on success it replaces the store's decision and persists it; a
 * failure keeps the current decision.
 */
package app.telemetry;

import android.content.SharedPreferences;

public class ConfigUpdateListener implements ConfigFetcher.ConfigListener {
    public final ConfigStore store;

    public ConfigUpdateListener(ConfigStore configStore) {
        this.store = configStore;
    }

    @Override
    public void onSuccess(ApiResponse.ResponseData data) {
        if (data != null) {
            // needLog maps to retryable and logLevel to retryCount, and the same pair is saved
            // under the keys needLog and logLevel. Saving is skipped when no context exists, so
            // the change then lives only in memory.
            this.store.config = new RetryDecision(data.isNeedLog(), data.getLogLevel());
            ConfigStore store = this.store;
            RetryDecision config = store.config;
            SharedPreferences preferences = store.getPreferences();
            if (preferences != null) {
                preferences.edit().putBoolean("needLog", config.retryable)
                        .putInt("logLevel", config.retryCount)
                        .apply();
            }
        }
    }

    @Override
    public void onFailure() {
        // nothing to do
    }


}
