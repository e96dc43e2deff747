package com.sohu.android.plugin.app;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

/**
 * A plug-in's content provider; the host's ProxyContentProvider hands it the calls whose
 * authority it serves.
 */
public abstract class PluginContentProvider extends ContentProvider {
    private String[] authorities = new String[0];

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null && !TextUtils.isEmpty(info.authority)) {
            authorities = info.authority.split(";");
        }
        super.attachInfo(context, info);
    }

    /**
     * Whether the authority of a call (a Uri's host) is one this provider declares.
     */
    public boolean matchesPluginOurAuthorities(String authority) {
        for (String own : authorities) {
            if (own.equals(authority)) {
                return true;
            }
        }
        return false;
    }
}
