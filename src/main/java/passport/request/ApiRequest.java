/*
 * Models one Passport API call: the ApiInfo supplies url, name and required parameter names, while
 * callers fill the params and headers maps through chained setters. prepare checks the params
 * against those required names, and parse builds the response type B from the reply text via B's
 * String constructor.
 */
package passport.request;

import android.text.TextUtils;

import com.sohu.passport.common.AppResources.ApiInfo;
import com.sohu.passport.exception.ParamsException;
import com.sohu.passport.exception.ResultException;
import com.sohu.passport.core.beans.BaseData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 发往PassportAPI服务器的请求，内含根据有关接口定义写好的检测机制
 */
public class ApiRequest<T extends ApiRequest<?, ?>, B extends BaseData> {
    /**
     * Typed as T so chained setters return the subclass; the cast fails with ClassCastException
     * unless this object is a tc.
     */
    public final T self;
    public final Constructor<B> responseConstructor;
    public ApiRequest(Class<T> tc,Class<B> tResponse,ApiInfo api) throws NoSuchMethodException {
        this.self = tc.cast(this);
        // A response class lacking a public String constructor fails here with
        // NoSuchMethodException, not later in parse.
        this.responseConstructor = tResponse.getConstructor(String.class);
        this.apiInfo = api;
    }


    public ApiInfo apiInfo;
    public HashMap<String, String> params = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();

    public T setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return self;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public T addParam(String name, String content) {
        // Null or empty names and values are skipped silently, so addParam("code", "") leaves code
        // missing and checkParams throws; a repeated name overwrites the earlier value.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
            params.put(name, content);
        }
        return self;
    }

    public T withCommonParams(Map<String, String> commonParams) {
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            addParam(param.getKey(), param.getValue());
        }
        return self;
    }

    /** Checks, before the request is sent, that it carries every parameter its api requires. */
    public void prepare() throws ParamsException {
        checkParams();
    }

    public String getUrl() {
        return apiInfo.url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getApiName() {
        return apiInfo.name;
    }

    //check if params contains all required params
    public void checkParams() throws ParamsException {
        for (String param : this.apiInfo.requiredParams) {
            if (!params.containsKey(param)) {
                throw new ParamsException(" require " + param + " for " + apiInfo.name);
            }
        }
    }

    public B parse(String response) throws ResultException {
        try {
            return responseConstructor.newInstance(response);
        } catch (Exception e) {
            // Unwraps InvocationTargetException so the ResultException carries the message thrown
            // by B's own constructor.
            Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            throw new ResultException(t.getMessage());
        }
    }
}
