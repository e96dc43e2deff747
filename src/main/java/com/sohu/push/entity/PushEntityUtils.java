/*
 * Turns a push intent into an entity by parsing the JSON string found in the EXTRA_ENTITY extra.
 */
package com.sohu.push.entity;

import android.content.Intent;

import com.sohu.push.constants.PushConstants;

import org.json.JSONException;

public class PushEntityUtils {

    public static IPushEntity toEntity(Intent intent) {
        JsonPushEntity entity = null;
        try {
            String message = intent.getStringExtra(PushConstants.EXTRA_ENTITY);
            // Returns null both when the extra is absent and when its text fails to parse, so
            // callers cannot tell these cases apart.
            if (message != null) {
                entity = new JsonPushEntity(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
