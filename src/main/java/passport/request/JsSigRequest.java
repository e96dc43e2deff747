/*
 * Sets up a request against PassportSDKUtil.apiSet.jsSigApi, read at construction, whose reply
 * parse turns into JsSigData.
 */
package passport.request;

import com.sohu.passport.core.beans.JsSigData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class JsSigRequest extends ApiRequest<JsSigRequest, JsSigData> {

    public JsSigRequest() throws NoSuchMethodException {
        super(JsSigRequest.class, JsSigData.class, PassportSDKUtil.apiSet.jsSigApi);
    }
}
