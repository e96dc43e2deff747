/*
 * Holds a start-show config response as public fields. config is read through a custom
 * deserializer that keeps its raw JSON text instead of mapping it to objects.
 */
package com.sohu.qianfan.live.module.publishsetting;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

public class StartShowConfigBean {
    @JsonAdapter(ConfigDeserializer.class)
    public String config;
    public int isHuyou;
    public int niuRenStatus;
    public String niuRenReason;//未通过原因
    public String photoUrl;
    public int wxPrivacyStatus;

    // keeps the raw JSON of "config" as a string
    public class ConfigDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // json.toString() yields compact JSON text, so an object under config stays as its
            // text and a JSON string keeps its surrounding quotes.
            return json.toString();
        }
    }
}
