/*
 * Result parser that hands the response body and the model class given at construction to
 * ModelParseUtils.parse, ignoring the response object.
 */
package com.valsaro.qfsdkbase.net;

import com.sohu.daylily.http.NetworkResponseEx;
import com.valsaro.qfsdkbase.model.AbstractBaseModel;
import com.valsaro.qfsdkbase.utils.ModelParseUtils;

import com.sohu.daylily.http.ResultParser;

public class DefaultResultParserNoCheckStatus implements ResultParser {
    /**
     * Model class that every parsed body is turned into.
     */
    Class<? extends AbstractBaseModel> cls;
    public DefaultResultParserNoCheckStatus(Class<? extends AbstractBaseModel> cls) {
        this.cls = cls;
    }

    @Override
    public Object parse(NetworkResponseEx response, String content) throws Exception {
        return ModelParseUtils.parse(cls, content);
    }
}
