/*
 * Sets up a request against PassportSDKUtil.apiSet.changeMobileApi2, read at construction, whose
 * reply parse turns into a ChangeMobileData object.
 */
package passport.request;

import com.sohu.passport.core.beans.ChangeMobileData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class ChangeMobileRequest2 extends ApiRequest<ChangeMobileRequest2, ChangeMobileData> {

    public ChangeMobileRequest2() throws NoSuchMethodException {
        super(ChangeMobileRequest2.class, ChangeMobileData.class, PassportSDKUtil.apiSet.changeMobileApi2);
    }
}
