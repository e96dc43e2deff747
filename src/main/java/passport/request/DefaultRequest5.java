/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi5, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest5 extends ApiRequest<DefaultRequest5, DefaultData> {

    public DefaultRequest5() throws NoSuchMethodException {
        super(DefaultRequest5.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi5);
    }
}
