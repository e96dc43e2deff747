/*
 * View side of the link flow: it shows the waiting screen, then receives the cancellation, the
 * apply response and changes while linking.
 */
package linkvideo2;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;

public interface LinkVideoView {

    /**
     * 连麦等待界面
     */
    void showPreload(PreLoadInfo linkVideoPreloadInfo, int index, String label);

    /**
     * 连麦等待取消回调
     */
    void onLinkCancelled();

    /**
     * 连麦请求响应
     */
    void onApplyResult(ApplyLinkRsData rsData);

    /**
     * 连麦过程回调
     */
    void onLinkingChanged(boolean linkContinue);

}
