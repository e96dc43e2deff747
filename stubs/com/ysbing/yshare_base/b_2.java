// Stand-in for the YShare library, which no registry serves (b_2 is the name its callers use): hears how a share ended.
package com.ysbing.yshare_base;

import android.os.Bundle;

public interface b_2 {
    void a(YShareConfig.ShareChannel shareChannel, YShareConfig.ShareResult shareResult, Bundle data);
}
