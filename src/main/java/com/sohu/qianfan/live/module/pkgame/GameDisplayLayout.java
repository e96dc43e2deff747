/*
 * Shows the PK game widget for one anchor's room. It chooses between an entrance view, an in-PK
 * progress view and a timed result overlay inside one content frame. bind must come first: it
 * stores the anchor id, dialog mode and host container, sizes the frame and fetches game info,
 * whose status picks the entrance or a progress fetch. Server pushes arrive through onGameProcess
 * and link events through onLinkOperate, sharing gameInfo, processInfo, inPk and noGame. After a
 * result, a delayed task returns the widget to the entrance or clears it.
 */
package com.sohu.qianfan.live.module.pkgame;

import app.event.Dispatcher;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.RoomSwitch;
import com.sohu.qianfan.live.fluxbase.manager.FluxManagerEvents;
import com.sohu.qianfan.live.module.pkgame.bean.GameInfo;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.DeviceApi;
import app.util2.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * pk游戏 入口显示
 */
public class GameDisplayLayout extends FrameLayout {

    /**
     * Dialog mode changes the frame height, blocks welfare loot and is required for the link-apply
     * icon.
     */
    private boolean showAsDialog;
    /**
     * Host that attachToParent inserts this widget into; set by bind.
     */
    private ViewGroup container;

    private String anchorUid;

    private GameEntranceLayout entranceLayout;
    private GameResultLayout resultLayout;
    private GameProcessLayout processLayout;

    private FrameLayout contentContainer;

    private GameInfo gameInfo;//游戏详情信息
    private GameProcessInfo processInfo;
    /**
     * Set when game info is invalid or a game-end push arrives. ResultTask checks it to choose
     * between clearing and returning to the entrance.
     */
    private boolean noGame;//当前无游戏

    private GameLinkApplyLayout linkApplyLayout;

    //是否在pk中
    private boolean inPk;

    //福利抽奖
    private WelfareLootDialog welfareDialog;
    /**
     * Reused for every result, so a new result replaces any pending one.
     */
    private ResultTask resultTask;

    private Context context;

    public GameDisplayLayout(@NonNull Context context) {
        this(context, null);
    }

    public GameDisplayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDisplayLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach each hand this view to the Dispatcher over the default EventBus, whose
        // @Subscribe methods here include onLinkOperate.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    //连麦状况通知
    @Subscribe
    public void onLinkOperate(FluxManagerEvents.LinkOperateEvent event) {
        // A null event is ignored; otherwise the operate and error codes go to handleLinkOperate.
        if (event != null) {
            handleLinkOperate(event.operate, event.errorCode);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pkgame_display, this);
        contentContainer = (FrameLayout) findViewById(R.id.fl_pkgame_content);
    }

    //更新布局 位置更新
    private void updateContentLayout(boolean aboveLive) {
        if (contentContainer != null) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) contentContainer.getLayoutParams();
            // Height is 122.5 dp in dialog mode and 95 dp otherwise.
            layoutParams.height = DensityUtil.dip2px(context, showAsDialog ? 122.5f : 95);
            if (aboveLive) {
                // Above the live view, the frame sits 112 dp from the top. The other case pins it
                // bottom-right, 63 dp up, and gravity is set only in that branch.
                layoutParams.topMargin = DensityUtil.dip2px(context, 112);
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.bottomMargin = DensityUtil.dip2px(context, 63);
            }
            contentContainer.setLayoutParams(layoutParams);
        }
    }

    private void showEntrance(GameInfo info) {
        if (info == null) return;
        if (entranceLayout == null) {
            // Inflated with attach false so that showContent decides when it enters the frame.
            entranceLayout = (GameEntranceLayout) LayoutInflater.from(context).inflate(R.layout.layout_pkgame_entrance, this, false);
        }
        showContent(entranceLayout);
        entranceLayout.bind(anchorUid, showAsDialog, info);
        attachToParent();
    }

    private void showInPk(GameProcessInfo info) {
        // Without game info the progress cannot be drawn, so info is fetched instead and this
        // progress is dropped. A status-1 reply then fetches progress again and comes back here.
        if (gameInfo == null) {
            loadGameInfo(anchorUid);
            return;
        }
        // inPk and processInfo must be set before showLinkApply, which reads both.
        inPk = true;
        processInfo = info;
        if (processLayout == null) {
            processLayout = (GameProcessLayout) LayoutInflater.from(context).inflate(R.layout.layout_pkgame_in_pk, this, false);
        }
        showContent(processLayout);
        processLayout.bindMatch(gameInfo.weekName, showAsDialog, anchorUid, gameInfo.pk2017Url, info);
        processLayout.setPower(info);
        attachToParent();
        // Called after attachToParent because showLinkApply returns early while this view has no
        // parent.
        showLinkApply();
    }

    private void showContent(View child) {
        // Swaps the frame's child unless the requested view is already first, so repeated shows do
        // not re-add it.
        if (child != contentContainer.getChildAt(0)) {
            contentContainer.removeAllViewsInLayout();
            //noinspection ConstantConditions
            contentContainer.addView(child);
        }
    }

    private void loadGameProcess() {
        DeviceApi.getPkGameProcess(anchorUid, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object data) throws Exception {
                // The reply is cast to GameProcessInfo and treated as a fresh in-PK state.
                onGameProcessInfo((GameProcessInfo) data);
            }

            public void onGameProcessInfo(@NonNull GameProcessInfo data) throws Exception {
                showInPk(data);
            }
        });
    }

    public void updateProcess(GameProcessInfo info) {
        // anchorUid is null before bind, so pushes that arrive earlier are dropped.
        if (anchorUid == null) return;
        // A shown progress view only needs new power values. Otherwise game info is fetched if
        // missing, else progress is fetched.
        if (processLayout != null && processLayout.getParent() != null) {
            processLayout.setPower(info);
        } else if (gameInfo == null) {
            loadGameInfo(anchorUid);
        } else {
            loadGameProcess();
        }
    }

    private void attachToParent() {
        if (container.indexOfChild(this) == -1) {
            // Inserts below the last two children; e.g. with 5 children the index is 3, and with 0
            // or 1 children it clamps to 0.
            int index = container.getChildCount() - 2;
            if (index < 0) {
                index = 0;
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(this, index, layoutParams);
        }
    }

    public void bind(String anchorUid, boolean showAsDialog, boolean aboveLive, ViewGroup container) {
        setRoomParams(anchorUid, showAsDialog, container);
        updateContentLayout(aboveLive);
        // Game info is fetched on every bind, which leads to the entrance or progress view.
        loadGameInfo(anchorUid);
    }

    private void setRoomParams(String anchorUid, boolean showAsDialog, ViewGroup container) {
        this.anchorUid = anchorUid;
        this.showAsDialog = showAsDialog;
        this.container = container;
    }

    private void loadGameInfo(String anchorUid) {
        DeviceApi.getPkGameInfo(anchorUid, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object data) throws Exception {
                onGameInfo((GameInfo) data);
            }

            public void onGameInfo(@NonNull GameInfo data) throws Exception {
                // A reply counts as a game only if it is non-null, its status is not -1 and
                // weekSeq is not 0. Status 0 shows the entrance, 1 fetches progress, and any other
                // status is stored without showing anything.
                if (data != null && data.status != -1 && data.weekSeq != 0) {
                    noGame = false;
                    gameInfo = data;
                    switch (data.status) {
                        case 0:
                            showEntrance(data);
                            break;
                        case 1:
                            loadGameProcess();
                            break;
                    }
                } else {
                    noGame = true;
                    resetContent();
                }
            }
        });
    }

    private void resetContent() {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
        // Dropping the cached views makes the next show inflate them anew. The link icon is only
        // hidden, since it comes from a ViewStub that inflates once.
        entranceLayout = null;
        processLayout = null;
        if (linkApplyLayout != null) {
            linkApplyLayout.setVisibility(GONE);
        }
    }

    public void onGameProcess(GameProcessInfo info) {
        // info must be non-null; reqType values other than 1, 2, 4, 11 and 12 are ignored.
        switch (info.reqType) {
            //匹配成功
            case 1:
                showInPk(info);
                if (entranceLayout != null) {
                    // After switching to progress, the entrance view, if created, also gets the
                    // match event.
                    entranceLayout.onGameProcess(info);
                }
                break;
            //pk结束
            case 2:
                // inPk is cleared first so that later game-end pushes and the link icon see the PK
                // as over.
                inPk = false;
                showResult(info);
                hideLinkApply();
                break;
            //周星更变
            case 4:
                updateProcess(info);
                break;
            //游戏开启 显示入口
            case 11:
                noGame = false;
                // A game-start push carries no full GameInfo, so one is built from its fields with
                // status 0, rank difference 0 and win count "0".
                gameInfo = new GameInfo();
                gameInfo.status = 0;
                gameInfo.pk2017Url = info.pk2017Url;
                gameInfo.weekName = info.weekName;
                gameInfo.weekSeq = info.weekSeq;
                gameInfo.rankDiff = 0;
                gameInfo.winTimes = "0";
                showEntrance(gameInfo);
                break;
            //游戏结束
            case 12:
                noGame = true;
                // During a PK the current view is kept; the result task later sees noGame and
                // clears the frame.
                if (!inPk) {
                    resetContent();
                }
                break;
        }
    }

    //显示结果
    private void showResult(GameProcessInfo info) {
        if (resultLayout == null) {
            resultLayout = new GameResultLayout(context);
        } else if (resultLayout.getParent() != null) {
            return;
        }
        boolean isOwn = TextUtils.equals(anchorUid, info.from);
        // info.result is negated when this anchor is not info.from; e.g. info.result 1 with this
        // anchor as the 'to' side gives -1.
        int result = isOwn ? info.result : -info.result;
        String nickname = isOwn ? info.fromNickName : info.toNickName;
        String power = isOwn ? info.fromPoint : info.toPoint;
        resultLayout.setResult(result, nickname, power);
        addView(resultLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (processLayout != null) {
            processLayout.showResult(info.result);
        }
        // 福利抽奖
        if (resultTask == null) {
            resultTask = new ResultTask();
        }
        String roomId = TextUtils.equals(anchorUid, info.from) ? info.fromRoomId : info.toRoomId;
        // The loot flag is the result itself only for a positive result with hasGift > 0, else 0;
        // e.g. result 1 and hasGift 1 give 1.
        resultTask.set(info.roundId, roomId, result > 0 && info.hasGift > 0 ? result : 0);
        // Removing first keeps at most one pending task, and the overlay stays 6 seconds.
        removeCallbacks(resultTask);
        postDelayed(resultTask, 6000);
    }

    //显示福利抽奖
    private void showWelfareLoot(final int weekFlag, final String roundId, String roomId) {
        // Loot opens only outside dialog mode and for a positive flag; the dialog is created once
        // and refilled each time.
        if (!showAsDialog && weekFlag > 0) {
            if (welfareDialog == null) {
                welfareDialog = new WelfareLootDialog(context);
            }
            welfareDialog.setGameInfo(roundId, roomId);
            welfareDialog.show();
        }
    }

    private class ResultTask implements Runnable {
        private String roundId, roomId;
        private int result;

        public void set(String roundId, String roomId, int result) {
            this.roundId = roundId;
            this.roomId = roomId;
            this.result = result;
        }

        @Override
        public void run() {
            // After the overlay leaves, the widget either clears (the game ended meanwhile) or
            // goes back to the entrance and refreshes game info.
            hideResult();
            showWelfareLoot(result, roundId, roomId);
            if (noGame) {
                resetContent();
            } else {
                showEntrance(gameInfo);
                loadGameInfo(anchorUid);
            }
        }
    }

    private void showLinkApply() {
        // Needs the room switch on, dialog mode and an active PK, with both sides' push types
        // above 1.
        if (QFPreference.get(RoomSwitch.class).isPKmike() && showAsDialog && inPk) {
            if (processInfo.fromPushType > 1 && processInfo.toPushType > 1) {
                if (getParent() == null) return;
                if (linkApplyLayout == null) {
                    // The ViewStub is inflated once; later calls only make the layout visible
                    // again.
                    linkApplyLayout = (GameLinkApplyLayout) ((ViewStub) findViewById(R.id.vs_pkgame_link_icon)).inflate();
                } else {
                    linkApplyLayout.setVisibility(VISIBLE);
                }

                boolean own = TextUtils.equals(anchorUid, processInfo.from);
                // Shows the opponent: when this anchor is processInfo.from, the 'to' side's room,
                // avatar and nickname are used, else the 'from' side's.
                String roomId = own ? processInfo.toRoomId : processInfo.fromRoomId;
                String avatar = own ? processInfo.toAvatar : processInfo.fromAvatar;
                String nickname = own ? processInfo.toNickName : processInfo.fromNickName;
                linkApplyLayout.setLinkInfo(roomId, avatar, nickname);
            }
        }
    }

    private void hideLinkApply() {
        if (linkApplyLayout != null) {
            linkApplyLayout.setVisibility(GONE);
        }
    }

    private void notifyLinkState(int operate) {
        if (linkApplyLayout != null) {
            linkApplyLayout.onLinkStateChanged(operate);
        }
    }

    public void handleLinkOperate(int operate, int errorCode) {
        // Every operate code is forwarded to the link icon first. 1 and 3 hide it, 2 hides it only
        // with errorCode 1, 4 and 5 show it again, and other codes only notify.
        notifyLinkState(operate);
        switch (operate) {
            case 1:
            case 3:
                hideLinkApply();
                break;
            case 2:
                if (errorCode == 1) {
                    hideLinkApply();
                }
                break;
            case 4:
            case 5:
                showLinkApply();
                break;
        }
    }

    private void hideResult() {
        // Removes the overlay only when attached, so calling this with no result shown does
        // nothing.
        if (resultLayout != null && resultLayout.getParent() != null) {
            removeView(resultLayout);
        }
    }
}
