package swipe.controller;

import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.List;

/**
 * Manages the open state of {@link SwipeLayout}s.
 */
public interface SwipeController {

    /**
     * Open one Item
     *
     * @param position An Integer : the position of Item you want to open.
     */
    void setOpenPosition(int position);

    /**
     * Refreshes the managed layouts.
     */
    void refreshLayouts();

    /**
     * {@link Attributes.Mode} of {@link SwipeLayout}
     */
    Attributes.Mode getMode();

    /**
     * Called when an item has been removed.
     *
     * @param position the position of the removed item.
     */
    void removeItem(int position);

    /**
     * whether one item has been opened or not
     *
     * @param position An Integer, position
     * @return True is has been opened while False has not.
     */
    boolean isOpen(int position);

    /**
     * @return A List of {@link SwipeLayout}s which are open now.
     */
    List<SwipeLayout> getOpenItems();

    /**
     * a {@link SwipeLayout} you have added
     *
     * @param swipeLayout a {@link SwipeLayout}.
     */
    void addItem(SwipeLayout swipeLayout);

    /**
     * Called when this {@link SwipeLayout} has been removed.
     *
     * @param swipeLayout a {@link SwipeLayout}.
     */
    void removeLayout(SwipeLayout swipeLayout);

    /**
     * model for management, please see values in {@link Attributes.Mode}.
     *
     * @param mode a {@link Attributes.Mode}
     */
    void setMode(Attributes.Mode mode);

    /**
     * to get all open items
     *
     * @return the open positions
     */
    List<Integer> getOpenPositions();
}
