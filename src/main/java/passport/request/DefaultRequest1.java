/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi1, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest1 extends ApiRequest<DefaultRequest1, DefaultData> {

    public DefaultRequest1() throws NoSuchMethodException {
        super(DefaultRequest1.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi1);
    }
}
