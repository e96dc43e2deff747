package com.sohu.qianfansdk.lucky.contract;

import com.sohu.qianfansdk.lucky.bean.Wish;

/**
 * The wish form as its presenter sees it.
 */
public interface WishView {

    /** The player's wish of the game (and the game's wishing period) arrived. */
    void bindWish(Wish wish);

    void onWishSubmitted();

    void onWishError(int code, String msg);
}
