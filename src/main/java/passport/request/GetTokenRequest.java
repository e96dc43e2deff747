/*
 * Sets up a request against PassportSDKUtil.apiSet.getTokenApi, read at construction, whose reply
 * parse turns into a GetTokenData.
 */
package passport.request;

import com.sohu.passport.core.beans.GetTokenData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class GetTokenRequest extends ApiRequest<GetTokenRequest, GetTokenData> {

    public GetTokenRequest() throws NoSuchMethodException {
        super(GetTokenRequest.class, GetTokenData.class, PassportSDKUtil.apiSet.getTokenApi);
    }
}
