/*
 * Sets up a request against PassportSDKUtil.apiSet.getH5CookiesApi, read at construction, whose
 * reply parse turns into a GetH5CookiesData object.
 */
package passport.request;

import com.sohu.passport.core.beans.GetH5CookiesData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class GetH5CookiesRequest extends ApiRequest<GetH5CookiesRequest, GetH5CookiesData> {

    public GetH5CookiesRequest() throws NoSuchMethodException {
        super(GetH5CookiesRequest.class, GetH5CookiesData.class, PassportSDKUtil.apiSet.getH5CookiesApi);
    }
}
