/*
 * Receives a live room's list-item events and its incoming room messages, each passed as a plain
 * Object, and answers an isEnabled query. None of the methods has a default, so every implementer
 * must provide all of them, including the handlers named by message number.
 */
package com.sohu.qianfan.live.base;

public interface LiveShowMessageCallback {
    void onItemAdded(Object item);

    void onItemInserted(Object item);

    void onItemHidden(Object item);

    void onItemMoved(Object item);

    void onItemUpdated(Object item);

    void onItemChanged(Object item);

    void onItemRemoved(Object item);

    void onItemShown(Object item);

    void onItemSelected(Object item);

    /**
     * The only item callback with a second value, a flag passed along with the item.
     */
    void onItemToggled(Object item, boolean active);

    void onItemDeselected(Object item);

    void onItemFocused(Object item);

    void onItemBlurred(Object item);

    void onItemPinned(Object item);

    void onItemClicked(Object item);

    void onItemLongClicked(Object item);

    void onItemDismissed(Object item);

    void onItemUnpinned(Object item);

    void onItemRefreshed(Object item);

    /**
     * Takes a position together with the item, unlike onItemAdded.
     */
    void onItemAddedAt(Object item, int position);

    /**
     * Receives only a position, with no item.
     */
    void onPositionChanged(int position);

    // The room's socket messages by kind, as app/live/controller/LiveSocketHandler hands them on.
    void onPublicChat(Object msg);

    void onPrivateChat(Object msg);

    void onFollowUser(Object msg);

    void onSystemChat(Object msg);

    /** Messages 64 to 66. */
    void onEcoMessage(Object msg);

    void onMessage67(Object msg);

    void onMessage68(Object msg);

    void onMessage69(Object msg);

    void onMessage70(Object msg);

    void onSmallGift(Object msg);

    void onBigGift(Object msg);

    void onFlyGift(Object msg);

    void onMessage86(Object msg);

    void onMessage87(Object msg);

    void onMessage88(Object msg);

    void onLike(Object msg);

    void onAnchorLevel(Object msg);

    boolean isEnabled();
}
