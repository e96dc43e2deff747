/*
 * Result parser that always parses the body into QfBaseModel via ModelParseUtils, ignoring the
 * response object.
 */
package com.valsaro.qfsdkbase.net;

import com.sohu.daylily.http.NetworkResponseEx;
import com.valsaro.qfsdkbase.model.QfBaseModel;
import com.valsaro.qfsdkbase.utils.ModelParseUtils;

import com.sohu.daylily.http.ResultParser;

public class QfDefaultResultParser implements ResultParser {
    @Override
    public Object parse(NetworkResponseEx response, String content) throws Exception {
        return ModelParseUtils.parse(QfBaseModel.class, content);
    }
}
