// Stand-in for the YShare library, which no registry serves: hears how a share ended.
package com.ysbing.yshare_base;

import android.os.Bundle;

public interface YShareListener {
    void onShare(YShareConfig.ShareChannel shareChannel, YShareConfig.ShareResult shareResult, Bundle data);
}
