/*
 * Loads candidate anchors for linked video in two ways, by interest channel and by name search,
 * maps them to LinkAnchorRecList items and hands them to the one registered listener. Results land
 * in shared fields, with searchAnchorList and anchorList reused across calls. Network failures and
 * server errors only show a toast and never reach the listener. getPlaceholderList fills a fixed
 * number of dummy rows.
 */
package app.linkvideo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.module.linkvideo.data.LinkAnchorRecList;
import com.sohu.qianfan.live.module.linkvideo.data.LinkInterestData;
import com.sohu.qianfan.search.bean.SearchAnchorBean;
import com.sohu.qianfan.search.bean.SearchMessageBean;

import app.linkvideo2.LinkVideoApi;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.widget.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AnchorListManager {

    public List<LinkAnchorRecList> anchorList = new ArrayList<LinkAnchorRecList>();
    public Context context;
    public List<LinkAnchorRecList> interestList;
    public List<SearchAnchorBean> searchResults;
    public List<LinkAnchorRecList> searchAnchorList = new ArrayList<LinkAnchorRecList>();
    public AnchorListListener listener;

    /**
     * Count of placeholder rows built by getPlaceholderList.
     */
    public final int maxItems = 9;

    public AnchorListManager(Context context) {
        this.context = context;
    }

    //通过标签加载推荐主播
    public void loadInterestAnchors(int channel) {
        LogHelper.log("update anchorlist by interest");
        LinkVideoApi.getLinkInterest(channel, new ResponseCallback<LinkInterestData>() {

            @Override
            public void onSuccess(@NonNull LinkInterestData linkInterestData) throws  Exception{
                LogHelper.log("getLinkInterestListInfo success");
                // A null list ends the callback without telling the listener, leaving the screen
                // unchanged.
                interestList = linkInterestData.getList();
                if(interestList == null)
                    return;
                for(LinkAnchorRecList anchor: interestList) {
                    // Every interest result is marked status 1, the same value a search hit gets
                    // when live and in neither pk nor mic.
                    anchor.setStatus(1);
                }
                if(listener != null) {
                    listener.onInterestLoaded(interestList);
                }
            }

            @Override
            public void onFail(@NonNull Throwable exception) {
                super.onFail(exception);
                // The toast shows the exception text after the base class handles the failure.
                ToastUtils.showToastDefault("net Error" + exception);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }
        });
    }

    //通过主播名搜索
    public void searchAnchors(String keyword, int page, int pageSize) {
        LogHelper.log("update anchorlist by search");
        QianfanApi.searchAnchor(keyword, page, pageSize, new ResponseCallback<SearchMessageBean>() {

            @Override
            public void onSuccess(@NonNull SearchMessageBean searchMessageBean) throws  Exception{
                LogHelper.log("getSearchHost success");
                searchResults = searchMessageBean.getData();
                if(searchResults == null)
                    return;
                // The same list object is cleared and refilled, so a listener holding it from an
                // earlier search sees the new contents.
                searchAnchorList.clear();
                for(int i = 0; i < searchResults.size(); i++) {
                    SearchAnchorBean searchAnchorBean = searchResults.get(i);
                    int status;
                    // Checks run in order, so an anchor not live gets 3 even if its pk or mic flag
                    // is set; a live anchor with both pk and mic set gets 5, since pk is checked
                    // first.
                    if (searchAnchorBean.getStatus_in_live() == 0)
                        status = 3;
                    else if(searchAnchorBean.getPk() != 0)
                        status = 5;
                    else if(searchAnchorBean.getMic() != 0)
                        status = 4;
                    else
                        status = 1;

                    LinkAnchorRecList anchor = new LinkAnchorRecList(searchAnchorBean.getRoomid(),
                            searchAnchorBean.getNickname(), searchAnchorBean.getAvatar(), searchAnchorBean.getLevel(), status,
                            searchAnchorBean.getUid());
                    searchAnchorList.add(anchor);
                }
                if(listener != null) {
                    // Passes the shared list, not a copy.
                    listener.onSearchLoaded(searchAnchorList);
                }
            }

            @Override
            public void onFail(@NonNull Throwable exception) {
                super.onFail(exception);
                ToastUtils.showToastDefault("net Error" + exception);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                ToastUtils.showToastDefault(msg);
            }
        });
    }

    //按LinkAnchor格式，置入占位符
    public List<LinkAnchorRecList> getPlaceholderList() {
        // Reuses and clears anchorList, so each call returns the same object with exactly
        // maxItems, here 9, rows.
        anchorList.clear();
        for(int i = 0; i< maxItems; i++) {
            // Each placeholder has status 3, the value a search gives an anchor that is not live,
            // and only dash text with no avatar.
            LinkAnchorRecList anchor = new LinkAnchorRecList("帆号：---", "-----", null, 1,3, "---");
            anchorList.add(anchor);
        }
        return anchorList;
    }

    public interface AnchorListListener {
        void onSearchLoaded(List<LinkAnchorRecList> anchorList);
        void onInterestLoaded(List<LinkAnchorRecList> anchorList);
    }

    public void setListener(AnchorListListener listener) {
        this.listener = listener;
    }


}
