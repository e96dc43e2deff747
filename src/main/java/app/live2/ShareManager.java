/*
 * Fills a share configuration from the room's config and cached room info, then shows the share
 * dialog. Title and description templates are ';'-separated lists: one entry is picked at random,
 * and %n and %r are filled with the anchor name and the room id. The dialog's result callback
 * reports successful shares to statistics and, for a logged-in user, to the server. Its channel
 * listener opens the anchor card or records the chosen channel. loadRelation and loadAnchorCard
 * fetch the passport id and cover that later shares read from RoomInfoManager.
 */
package app.live2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.util.share.ShareDialogBean;
import com.sohu.qianfan.bean.AnchorBean;
import com.sohu.qianfan.bean.AnchorCardBean;
import com.sohu.qianfan.bean.RelationBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.ui.activity.AnchorCardFragment;
import com.ysbing.yshare_base.YShareConfig;

import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.share.ShareCallback;
import app.stat.StatReporter;
import app.util.UserPrefs;
import app.util2.HttpRetryHandler;
import app.util2.QianfanApi;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ShareManager {

    /**
     * Lazily created and not synchronized.
     */
    public static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public boolean shareEnabled;
    public List<String> templates;

    /**
     * Clears the share flag and the template list; share reads neither of them.
     */
    public void reset() {
        shareEnabled = false;
        templates = null;
    }

    /**
     * Picks one entry with equal chance, so "A;B;C" gives A, B or C. Null or empty input returns
     * null.
     */
    public final String randomPick(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            String[] tips1 = tips.split(";");
            String title = tips1[new Random().nextInt(tips1.length)];
            return title;
        }
        return null;
    }

    /**
     * Returns null when any argument is empty. For example, "%n in %r" with Ann and 100 gives "Ann
     * in 100".
     */
    public final String replace(String tip, String nickName, String roomId) {
        if (!TextUtils.isEmpty(tip) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
            String replace1 = tip.replace("%n", nickName);
            String replace2 = replace1.replace("%r", roomId);
            return replace2;
        }
        return null;
    }

    /**
     * Works like the three-argument form, with %t filled by title, and returns null when title is
     * empty too.
     */
    public final String replace(String tip, String nickName, String roomId, String title) {
        if (!TextUtils.isEmpty(tip) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(title)) {
            String replace1 = tip.replace("%n", nickName);
            String replace2 = replace1.replace("%r", roomId);
            String replace3 = replace2.replace("%t", title);
            return replace3;
        }
        return null;
    }

    public void share(final FragmentActivity activity) {
        // These empty defaults make replace return null when the room has no config, so title and
        // description are then left as YShareConfig.get() supplied them.
        String defaultTitle = "";
        String defaultDes = "";
        String defaultPic = "";
        RoomConfInfo roomConfInfo = getRoom().getRoomConfInfo();
        if (roomConfInfo != null) {
            String shareTitle = roomConfInfo.getShareTitle();
            String shareTemplate = roomConfInfo.getShareTemplate();
            defaultTitle = randomPick(shareTitle);
            defaultDes = randomPick(shareTemplate);
            defaultPic = roomConfInfo.getSharePic();
        }
        String nickName = getRoom().getAnchorName();
        String roomId = getRoom().getRoomId2();
        final YShareConfig config = YShareConfig.get();
        if (!TextUtils.isEmpty(replace(defaultTitle, nickName, roomId))) {
            config.shareTitle = replace(defaultTitle, nickName, roomId);
        }
        if (!TextUtils.isEmpty(replace(defaultDes, nickName, roomId))) {
            config.shareDes = replace(defaultDes, nickName, roomId);
        }
        // The share_h5 format receives the room id twice, with "native" between the two.
        config.shareUrl = activity.getResources().getString(R.string.share_h5, roomId, "native", roomId);
        // Image source order is the configured share picture, then the anchor cover; otherwise the
        // existing imageUrl is left as it is.
        if (!TextUtils.isEmpty(defaultPic)) {
            config.imageUrl = Uri.parse(defaultPic);
        } else if (!TextUtils.isEmpty(getRoom().getAnchorCover2())) {
            config.imageUrl = Uri.parse(getRoom().getAnchorCover2());
        }
        // toastCenter is true only when the room's initialized flag is set and the anchor secret
        // preference is on.
        config.data.putBoolean("toastCenter", getRoom().isInitializedFlag() && UserPrefs.isAnchorSecret());
        config.data.putString("liveType", "3");
        config.data.putString("coverPic", getRoom().getPic132());
        String passportId2 = getRoom().getPassportId2();
        config.data.putString("passportId", TextUtils.isEmpty(passportId2) ? "" : passportId2);
        config.data.putString("roomId", getRoom().getRoomId2());
        config.data.putString("liveId", getRoom().getStreamName());
        final String uid2 = getRoom().getUid2();
        // Adds the uid only once: a URL without "&uid=" and a uid2 of "42" gets "&uid=42"
        // appended. An empty uid2 adds nothing.
        if (!config.shareUrl.contains("&uid=") && !TextUtils.isEmpty(uid2)) {
            config.shareUrl = config.shareUrl + "&uid=" + uid2;
        }
        config.data.putBoolean("CONFIG_FROM_LIVE", true);
        ShareDialog shareDialog = ShareDialog.showShareDialog(activity.getSupportFragmentManager(), config);
        shareDialog.setShareCallback(new com.ysbing.yshare_base.YShareListener() {
            @Override
            public void onShare(@NonNull YShareConfig.ShareChannel shareChannel, @NonNull YShareConfig.ShareResult shareResult, @Nullable Bundle bundle) {
                // Any result other than success is neither counted nor reported.
                if (shareResult != YShareConfig.ShareResult.SHARE_RESULT_SUCCESS) {
                    return;
                }
                LiveStatisticManager.getInstance().reportShare("success" + "|" + ShareDialog.getChannelCode(shareChannel));
                String userId = UserPrefs.getUserId();
                // The server report needs a logged-in user. openId stays empty unless a bundle is
                // given, and Bundle.getString returns null when the key is missing.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                String openId = "";
                if (bundle != null) {
                    openId = bundle.getString("openId");
                }
                // The reported uid is the anchor's, unless the current user is the anchor, who is
                // reported by their own user id. The URL is rebuilt like shareUrl but without the
                // appended uid.
                QianfanApi.reportShareDefault(
                        openId, !getRoom().isSelfAnchor() ? getRoom().getAnchorUid() : userId,
                        getRoom().getRoomId2(),
                        ShareDialog.getChannelCode(shareChannel),
                        activity.getResources().getString(R.string.share_h5, getRoom().getRoomId2(), "native", getRoom().getRoomId2())
                        , new HttpRetryHandler(activity, 3, 2000));
            }
        });
        shareDialog.setChannelListener(new ShareCallback() {
            @Override
            public void onShare(@NonNull ShareDialogBean shareDialogBean) {
                // A bean with no channel type opens the anchor card with the share URL, but only
                // when the room has show data with an anchor. Typed beans only record their
                // channel code.
                if (shareDialogBean.getType() == null) {
                    ShowMessageBean showMessage = getRoom().getShowMessage();
                    if (showMessage == null) {
                        return;
                    }
                    AnchorBean anchor = showMessage.getAnchor();
                    if (anchor == null) {
                        return;
                    }
                    StatReporter.reportStat("room|anchorCard", StatsParams.getInstance());
                    AnchorCardFragment.show(activity, anchor, config.shareUrl);
                } else {
                    LiveStatisticManager.getInstance().reportShare(ShareDialog.getChannelCode(shareDialogBean.getType()) + "");
                }
            }
        });
        // loadRelation fills the passport id asynchronously, so it only reaches shares opened
        // after it returns. This dialog was already set up with an empty passportId.
        if (TextUtils.isEmpty(getRoom().getPassportId2())) {
            loadRelation();
        }
    }

    public void loadAnchorCard() {
        QianfanApi.fetchAnchorCard(getRoom().getAnchorUid(), new ResponseCallback<AnchorCardBean>() {
            @Override
            public void onSuccess(@NonNull AnchorCardBean anchorCardBean) throws Exception {
                super.onSuccess(anchorCardBean);
                // The small cover becomes the fallback share image used when the room config has
                // no share picture.
                getRoom().setAnchorCover2(anchorCardBean.getSmallCover());
            }
        });
    }

    public final RoomInfoManager getRoom() {
        return RoomInfoManager.getInstance();
    }

    public void loadRelation() {
        QianfanApi.fetchSsoUserInfo(getRoom().getAnchorUid(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                JSONObject resp = new JSONObject(s);
                // getInt and getJSONObject throw when the key is absent. The passport id is stored
                // only when status is 1.
                if (resp.getInt("status") == 1) {
                    Gson gson = new Gson();
                    RelationBean relationBean = gson.fromJson(resp.getJSONObject("relation").toString(), RelationBean.class);
                    getRoom().setPassportId2(relationBean.passport);
                }
            }
        });
    }
}
