/*
 * Sets up a request against PassportSDKUtil.apiSet.getAllKeyApi, read at construction, whose reply
 * parse turns into a GetAllKeyData.
 */
package passport.request;

import com.sohu.passport.core.beans.GetAllKeyData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class GetAllKeyRequest extends ApiRequest<GetAllKeyRequest, GetAllKeyData> {

    public GetAllKeyRequest() throws NoSuchMethodException {
        super(GetAllKeyRequest.class, GetAllKeyData.class, PassportSDKUtil.apiSet.getAllKeyApi);
    }
}
