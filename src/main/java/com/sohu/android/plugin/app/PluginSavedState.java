/*
 * Wraps a Parcelable so that saved state from plugin code can be read back with the plugin's class
 * loader. writeToParcel writes the owning plugin's name, or an empty string for classes not loaded
 * by a PluginClassLoader, ahead of the content. The parcel constructor reads the name first, loads
 * that plugin to get its class loader, and unparcels the content with it. CREATOR is the entry
 * point Android uses to rebuild the object.
 */
package com.sohu.android.plugin.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

public class PluginSavedState implements Parcelable
{
    public static final Parcelable.Creator<PluginSavedState> CREATOR;
    private Parcelable content;
    
    static {
        CREATOR = new Parcelable.Creator<PluginSavedState>() {
            @Override
            public PluginSavedState createFromParcel(final Parcel parcel) {
                return new PluginSavedState(parcel);
            }

            @Override
            public PluginSavedState[] newArray(final int size) {
                return new PluginSavedState[size];
            }
        };
    }
    
    private PluginSavedState(final Parcel parcel) {
        super();
        final String string = parcel.readString();
        ClassLoader classLoader = this.getClass().getClassLoader();
        if (!TextUtils.isEmpty((CharSequence)string)) {
            // Loads the named plugin through the shared manager; with an empty name the class
            // loader of this class is used instead.
            classLoader = SHPluginMananger.mananger.loadPlugin(string).getClassLoader();
        }
        this.content = parcel.readParcelable(classLoader);
    }
    
    public PluginSavedState(final Parcelable parcelable) {
        super();
        this.content = parcelable;
    }
    
    public <T extends Parcelable> T getContent() {
        // Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException where
        // the result is used.
        return (T)this.content;
    }
    
    @Override
    public int describeContents() {
        return this.content.describeContents();
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        final ClassLoader classLoader = this.content.getClass().getClassLoader();
        if (classLoader instanceof PluginClassLoader) {
            // Must stay in step with the parcel constructor, which reads this string before the
            // Parcelable.
            parcel.writeString(((PluginClassLoader)classLoader).getPlugin().pluginName);
        }
        else {
            parcel.writeString("");
        }
        parcel.writeParcelable(this.content, n);
    }
}
