/*
 * Fetches a game's wish through LuckyApi and submits a new one, passing results to the WishView
 * set between attachView and detachView. Each callback that touches the view first checks it for
 * null, so replies that arrive after detachView are dropped. Load failures are only logged, while
 * submit failures reach the view through onWishError.
 */
package com.sohu.qianfansdk.lucky.presenter;

import androidx.annotation.NonNull;

import com.sohu.qianfansdk.lucky.LuckyApi;
import com.sohu.qianfansdk.lucky.LuckyManager;
import com.sohu.qianfansdk.lucky.bean.Wish;
import com.sohu.qianfansdk.lucky.contract.WishView;

import app.net.ResponseCallback;

/**
 * Loads the player's wish of a game and submits a new one; answers reach the view only while it
 * is attached.
 */
public class WishPresenter {

    /**
     * Null while detached, and callbacks read it only when they run.
     */
    private WishView view;

    public void attachView(WishView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void loadWish(long gameId) {
        LuckyApi.loadWish(gameId, new ResponseCallback<Wish>() {
            @Override
            public void onSuccess(@NonNull Wish wish) throws Exception {
                // A wish missing its phase, game detail or default wish is silently dropped, so
                // bindWish only ever sees all three present.
                if (view != null && wish.wishPhaseVo != null && wish.gameDetail != null && wish.defaultWish != null) {
                    view.bindWish(wish);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // The view is not told of a failed load.
                LuckyManager.getInstance().log("加载心愿失败：" + code + "," + msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                LuckyManager.getInstance().log("加载心愿失败：" + t);
            }
        });
    }

    /** name is the wish's title (may be empty), descn what the player wishes. */
    public void submitWish(long gameId, String name, String descn) {
        LuckyApi.submitWish(gameId, name, descn, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                LuckyManager.getInstance().log("提交心愿成功，gameId=" + gameId);
                if (view != null) {
                    view.onWishSubmitted();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                if (view != null) {
                    view.onWishError(code, msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                if (view != null) {
                    // Network failures reuse onWishError with code -1 and a fixed message, so the
                    // view handles them like server errors.
                    view.onWishError(-1, "网络连接失败，请重试");
                }
            }
        });
    }
}
