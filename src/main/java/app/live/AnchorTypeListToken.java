/*
 * Gson type token for List<ApplyAnchorTypeBean>, which lets fetchAnchorTypes parse a generic list
 * response.
 */
package app.live;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.ApplyAnchorTypeBean;

import java.util.List;

final class AnchorTypeListToken extends TypeToken<List<ApplyAnchorTypeBean>> {
}
