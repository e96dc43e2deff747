/*
 * Bundles the three values that LinkVideoView.showPreload takes: preload info, an index and a
 * label.
 */
package linkvideo2;

import com.sohu.qianfan.bean.PreLoadInfo;

public class LinkPreload {

    public PreLoadInfo preLoadInfo;
    public int index;
    public String label;

    public LinkPreload(PreLoadInfo preLoadInfo, int index, String label) {
        this.preLoadInfo = preLoadInfo;
        this.index = index;
        this.label = label;
    }
}
