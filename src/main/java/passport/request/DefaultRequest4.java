/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi4, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest4 extends ApiRequest<DefaultRequest4, DefaultData> {

    public DefaultRequest4() throws NoSuchMethodException {
        super(DefaultRequest4.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi4);
    }
}
