/*
 * Sets up a request against PassportSDKUtil.apiSet.forgetPwdApi, read at construction, whose reply
 * parse turns into a ForgetPwdData.
 */
package passport.request;

import com.sohu.passport.core.beans.ForgetPwdData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class ForgetPwdRequest extends ApiRequest<ForgetPwdRequest, ForgetPwdData> {

    public ForgetPwdRequest() throws NoSuchMethodException {
        super(ForgetPwdRequest.class, ForgetPwdData.class, PassportSDKUtil.apiSet.forgetPwdApi);
    }
}
