/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi9, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest9 extends ApiRequest<DefaultRequest9, DefaultData> {

    public DefaultRequest9() throws NoSuchMethodException {
        super(DefaultRequest9.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi9);
    }
}
