/*
 * Sets up a request against PassportSDKUtil.apiSet.userinfoApi, read at construction, whose reply
 * parse turns into a UserinfoData.
 */
package passport.request;

import com.sohu.passport.core.beans.UserinfoData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class UserinfoRequest extends ApiRequest<UserinfoRequest, UserinfoData> {

    public UserinfoRequest() throws NoSuchMethodException {
        super(UserinfoRequest.class, UserinfoData.class, PassportSDKUtil.apiSet.userinfoApi);
    }
}
