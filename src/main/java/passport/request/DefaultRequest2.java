/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi2, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest2 extends ApiRequest<DefaultRequest2, DefaultData> {

    public DefaultRequest2() throws NoSuchMethodException {
        super(DefaultRequest2.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi2);
    }
}
