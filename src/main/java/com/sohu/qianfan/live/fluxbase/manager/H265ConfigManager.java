/*
 * Process-wide holder for a config made of the h265 string and a frozenTimes count, both persisted
 * in PrefsStore, alongside an atomic counter and an enabled flag. getInstance lazily builds the
 * single manager under a class lock. getConfig loads both preferences once and caches the object,
 * and saveConfig writes a config back. The nested config is Parcelable so it can be passed through
 * a Parcel.
 */
package com.sohu.qianfan.live.fluxbase.manager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.prefs.PrefsStore;

import java.util.concurrent.atomic.AtomicInteger;

public class H265ConfigManager {
    public static final String h265ConfigKey = "KEY_H265_CONFIG_H265";
    public static final String frozenConfigKey = "KEY_H265_CONFIG_FROZEN";

    public static H265ConfigManager instance;

    public static H265ConfigManager getInstance() {
        if (instance == null) {
            synchronized (H265ConfigManager.class) {
                if (instance == null) {
                    instance = new H265ConfigManager();
                }
            }
        }
        return instance;
    }

    public H265Config config;
    public AtomicInteger counter = new AtomicInteger();
    public boolean enabled = true;

    @Keep
    public static class H265Config implements Parcelable {
        public String h265;
        public int frozenTimes;

        private H265Config() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here must match the read order in the Parcel constructor: h265 first,
            // then frozenTimes.
            dest.writeString(h265);
            dest.writeInt(frozenTimes);
        }

        public static final Creator<H265Config> CREATOR = new Creator<H265Config>() {

            @Override
            public H265Config createFromParcel(Parcel source) {
                return new H265Config(source);
            }

            @Override
            public H265Config[] newArray(int size) {
                return new H265Config[size];
            }
        };

        private H265Config(Parcel in) {
            this.h265 = in.readString();
            this.frozenTimes = in.readInt();
        }

    }
    public H265Config getConfig() {
        // Loaded only once; later calls return the cached object, which defaults to "1" and 10
        // when nothing is stored.
        if (config == null) {
            config = new H265Config();
            config.h265 = PrefsStore.get(h265ConfigKey, "1");
            config.frozenTimes = (int) PrefsStore.get(frozenConfigKey, 10);
        }
        return config;
    }

    /**
     * Writes prefs only; the cached config field is not replaced, so if a different object is
     * passed here, getConfig in this process does not see it.
     */
    public void saveConfig(H265Config config) {
        PrefsStore.put(h265ConfigKey, config.h265);
        PrefsStore.put(frozenConfigKey, config.frozenTimes);
    }

    /**
     * Returns 1 on the first call after resetCounter.
     */
    public int nextCount() {
        return counter.incrementAndGet();
    }

    public void disable() {
        enabled = false;
    }

    public void resetCounter() {
        counter.set(0);
    }
}
