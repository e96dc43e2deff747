/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi12, read at construction, whose reply
 * parse turns into a DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest12 extends ApiRequest<DefaultRequest12, DefaultData> {

    public DefaultRequest12() throws NoSuchMethodException {
        super(DefaultRequest12.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi12);
    }
}
