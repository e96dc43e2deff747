/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi3, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest3 extends ApiRequest<DefaultRequest3, DefaultData> {

    public DefaultRequest3() throws NoSuchMethodException {
        super(DefaultRequest3.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi3);
    }
}
