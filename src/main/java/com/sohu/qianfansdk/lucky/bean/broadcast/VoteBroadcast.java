/*
 * Parses a voting-round broadcast. BaseBroadcast reads gameId, the constructor reads the round,
 * timing and order fields, and the eggs array is handed to Gson to build Egg objects.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票广播
 */
@NBSInstrumented
public class VoteBroadcast extends BaseBroadcast {

    /**
     * 回合数
     */
    public int roundIdx;
    /**
     * 总轮数
     */
    public int totalRound;
    public long ts;
    /**
     * 投票时间
     */
    public int voteSeconds;

    public int order;

    public List<Egg> eggs;

    public VoteBroadcast(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            roundIdx = jsonObject.optInt("roundIdx");
            totalRound = jsonObject.optInt("totalRound");
            ts = jsonObject.optLong("ts");
            voteSeconds = jsonObject.optInt("voteSeconds");
            order = jsonObject.optInt("order");

            JSONArray jsonObject1 = jsonObject.optJSONArray("eggs");
            if (jsonObject1 != null) {
                // TypeToken keeps the List<Egg> element type, which a class literal would lose to
                // erasure, so Gson builds Egg instances rather than maps.
                Type type = new TypeToken<List<Egg>>() {
                }.getType();
                Gson gson = new Gson();

                // The JSONArray is turned back into a JSON string because Gson parses text, not
                // org.json objects.
                String s;
                if (!(jsonObject1 instanceof JSONArray))
                    s = jsonObject1.toString();
                else
                    s = NBSJSONArrayInstrumentation
                            .toString(jsonObject1);

                eggs = (List<Egg>) (!(gson instanceof Gson) ?
                        gson.fromJson(s, type) :
                        NBSGsonInstrumentation.fromJson(gson, s, type));

            } else {
                // A missing eggs key yields an empty list, so eggs is non-null whenever the JSON
                // object itself was non-null.
                eggs = new ArrayList<>();
            }
        }
    }

    /**
     * Gson fills these fields by name from the keys of each array element.
     */
    public class Egg {
        public int eggId;
        public int eggIdx;
        public int flag;
    }
}
