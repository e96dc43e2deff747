/*
 * Sets up a request against PassportSDKUtil.apiSet.changeMobileApi1, read at construction, whose
 * reply parse turns into a ChangeMobileData object.
 */
package passport.request;

import com.sohu.passport.core.beans.ChangeMobileData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class ChangeMobileRequest1 extends ApiRequest<ChangeMobileRequest1, ChangeMobileData> {

    public ChangeMobileRequest1() throws NoSuchMethodException {
        super(ChangeMobileRequest1.class, ChangeMobileData.class, PassportSDKUtil.apiSet.changeMobileApi1);
    }
}
