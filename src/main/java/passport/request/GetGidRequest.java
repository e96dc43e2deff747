/*
 * Sets up a request against PassportSDKUtil.apiSet.getGidApi, read at construction, whose reply
 * parse turns into GetGidData.
 */
package passport.request;

import com.sohu.passport.core.beans.GetGidData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class GetGidRequest extends ApiRequest<GetGidRequest, GetGidData> {

    public GetGidRequest() throws NoSuchMethodException {
        super(GetGidRequest.class, GetGidData.class, PassportSDKUtil.apiSet.getGidApi);
    }
}
