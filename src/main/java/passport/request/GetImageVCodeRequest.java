/*
 * Sets up a request against PassportSDKUtil.apiSet.getImageVCodeApi, read at construction, whose
 * reply parse turns into a GetImageVCodeData object.
 */
package passport.request;

import com.sohu.passport.core.beans.GetImageVCodeData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class GetImageVCodeRequest extends ApiRequest<GetImageVCodeRequest, GetImageVCodeData> {

    public GetImageVCodeRequest() throws NoSuchMethodException {
        super(GetImageVCodeRequest.class, GetImageVCodeData.class, PassportSDKUtil.apiSet.getImageVCodeApi);
    }
}
