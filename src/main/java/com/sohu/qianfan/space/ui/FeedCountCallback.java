/*
 * Parses a JSON object whose keys are item ids and whose values are counts. Each count is written
 * into the matching SpaceLive in the host fragment's liveItems, and the host's adapter is
 * refreshed once at the end.
 */
package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

import java.util.Iterator;

class FeedCountCallback extends ApiRequest.ResultCallback<String> {
    final SpaceLiveFragment host;

    FeedCountCallback(SpaceLiveFragment fragment) {
        host = fragment;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        JSONObject jo = new JSONObject(response);
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            try {
                // A non-numeric key or a non-int value throws here and is skipped, and the
                // remaining keys are still processed. For example, key "12" with value 5 sets
                // feedCount to 5 on the first item with id 12. Ids with no matching item change
                // nothing.
                int id = Integer.valueOf(keys.next().toString());
                for (SpaceLive spaceLive : host.liveItems) {
                    if (spaceLive.id == id) {
                        spaceLive.feedCount = jo.getInt(String.valueOf(id));
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        host.adapter.notifyDataSetChanged();
    }
}
