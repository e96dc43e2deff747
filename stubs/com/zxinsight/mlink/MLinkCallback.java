// Stand-in for the MagicWindow mLink SDK, which no registry serves: the handler of one routed link.
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map param, Uri originUri, Context context);
}
