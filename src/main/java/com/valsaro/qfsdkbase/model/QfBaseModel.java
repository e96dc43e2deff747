/*
 * Gson model of a response envelope with status, statusText, msg and code, plus message and data
 * held as untyped Objects. Typed models are produced later: the getters turn message or data back
 * into JSON and parse that into the requested class. The single-model getters catch every
 * exception and return null, while the list getters let parse errors reach the caller.
 */
package com.valsaro.qfsdkbase.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class QfBaseModel {

    /**
     * status : 0
     * statusText :
     * msg :
     * code : 0
     * data : {}
     */

    private int status;
    private String statusText;
    private String msg;
    private int code;
    private Object message;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessageString() {
        // Concatenation gives the text "null" when message is absent, never a null reference.
        return "" + message;
    }

    /**
     * 把message解析成某个model
     */
    public <T> T getMessageModel(Class<T> model) {
        T dataModel = null;
        try {
            //先转成json， 再转成目标model
            JsonObject messageJsonObj = new Gson().toJsonTree(message).getAsJsonObject();
            dataModel = NBSGsonInstrumentation.fromJson(new Gson(), messageJsonObj, model);
        } catch (Exception e) {
        }
        return dataModel;
    }

    /**
     * 把message解析下List<Model>
     */
    public <T> List<T> getMessageModelList(Class<T> clz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        JsonElement messageJson = new Gson().toJsonTree(message);
        // Parses message as a JSON array of objects; a null result becomes an empty list, but a
        // message that is not an array throws to the caller.
        List<JsonObject> modelJsonList = NBSGsonInstrumentation.fromJson(new
                Gson(), messageJson, type);
        List<T> dataModels = new ArrayList<>();
        for (JsonObject json : modelJsonList != null ? modelJsonList : new ArrayList<JsonObject>()) {
            T t = NBSGsonInstrumentation.fromJson(new Gson(), json, clz);
            dataModels.add(t);
        }
        return dataModels;
    }

    /**
     * 把data解析成某个model
     */
    public <T> T getDataModel(Class<T> model) {
        T dataModel = null;
        try {
            // A String is parsed as JSON text; any other value is first turned into a JSON tree.
            // Parse failures give null.
            dataModel = data instanceof String ? NBSGsonInstrumentation.fromJson(new Gson(), (String) data, model)
                    : NBSGsonInstrumentation.fromJson(new Gson(), new Gson().toJsonTree(data), model);
        } catch (Exception e) {
        }
        return dataModel;
    }

    /**
     * 把data解析下List<Model>
     */
    public <T> List<T> getDataModelList(Class<T> clz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        // data is turned into text by concatenation rather than toJsonTree, so this works when
        // data already holds JSON array text. Nothing is caught here.
        List<JsonObject> modelJsonList = NBSGsonInstrumentation.fromJson(new
                Gson(), "" + data, type);
        List<T> dataModels = new ArrayList<>();
        for (JsonObject json : modelJsonList) {
            T t = NBSGsonInstrumentation.fromJson(new Gson(), json, clz);
            dataModels.add(t);
        }
        return dataModels;
    }

}
