/*
 * Asks a server for an echo-cancellation option, saves it to shared preferences through SPhelper,
 * and reports through a BooleanCallback on the given executor. checkAECOption starts the request,
 * and the class serves as its own HTTP callback. getShareAecOption later reads the saved value.
 */
package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;
import android.os.Build;

import com.sohu.jch.rloud.util.BooleanCallback;
import com.sohu.jch.rloud.util.JsonUtil;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloud.util.SPhelper;
import com.sohu.jch.rloudsdk.utilities.https.AsyncHttpURLConnection;
import com.sohu.jch.rloudsdk.roomclient.bean.RLAecOptionType;
import com.sohu.jch.rloudsdk.roomclient.bean.RLAecOtion;

import java.util.HashMap;

public class RLAECOptionAction implements AsyncHttpURLConnection.HttpCallback {


    private Context context;
    private NamedExecutor executor;
    BooleanCallback<Boolean> callBack;

    /**
     * The callback is stored after the request is sent. The response handlers read it only when
     * their executor task runs.
     */
    public void checkAECOption(Context context, String streamUri, int timeOut, BooleanCallback<Boolean> callBack, NamedExecutor executor,String token) {
        this.executor = executor;
        this.context = context;
        requestAECOption(parseHostUrl(streamUri),token, timeOut);
        this.callBack = callBack;
    }

    public RLAecOptionType getShareAecOption(Context context) {
        SPhelper sp = new SPhelper(context);
        return RLAecOptionType.setValue(sp.getAecOption());
    }


    private boolean checkAecSharePref(Context context) {
        return false;
    }

    /**
     * Cuts at the first "/prox" and appends "/aecadapter", so "host/proxy/x" becomes
     * "host/aecadapter". A URI without "/prox" just gets the suffix, and null stays null.
     */
    private String parseHostUrl(String streamUri) {
        if (streamUri != null) {
            return (streamUri.contains("/prox") ? streamUri.substring(0, streamUri.indexOf("/prox"))
                    : streamUri) + "/aecadapter";
        } else {
            return null;
        }
    }

    private void requestAECOption(String url, String token, int connectTimeout) {
        if (url != null) {
            HashMap<String,String> property = new HashMap<>();
            // The property map sent with the request carries the device model and, when present,
            // the token.
            property.put("device", android.os.Build.MODEL);
            if(token != null){
                property.put("token",token);
            }
            NBMLogCat.debug("RLAECOptionAction.requestAECOption: [url, timeOut]-" + url);
            (new AsyncHttpURLConnection(property, url,
                    null, this, connectTimeout)).send();
        } else {
            NBMLogCat.info("RLAECOptionAction.requestAECOption: url is null when request AEC option.");
        }
    }


    private void saveSharePreAECOption(RLAecOtion aecOption) {
        // A failed parse yields null, which leaves the saved preference unchanged.
        if (aecOption != null) {
            int opt = aecOption.getOption();
            SPhelper sp = new SPhelper(this.context);
            sp.saveAecOption(opt);
        }
    }

    @Override
    public void onHttpError(RLError error) {
        // With no executor, neither the log nor the callback happens.
        if (executor != null) {
            executor.execute(() -> {
                NBMLogCat.info("RLAECOptionAction.onHttpError: " + error.getMsg());
                if (this.callBack != null) {
                    this.callBack.result(false);
                }
            });
        }
    }

    @Override
    public void onHttpComplete(String response) {
        if (executor != null) {
            executor.execute(() -> {
                NBMLogCat.debug("RLAECOptionAction.onHttpComplete: [response]-" + response);
                saveSharePreAECOption(JsonUtil.fromJson(response, RLAecOtion.class));
                if (this.callBack != null) {
                    // Reports true even when the response did not parse, because a null option is
                    // skipped rather than treated as failure.
                    this.callBack.result(true);
                }
            });
        }

    }

}
