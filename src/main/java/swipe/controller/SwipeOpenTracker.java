package swipe.controller;

/**
 * Gives the swipe item manager access to the positions of an adapter's items.
 */
public interface SwipeOpenTracker {

    /**
     * Get the position in the data set for the given position.
     *
     * @param position the position of the item
     * @return the position in the adapter
     */
    int getPositionOf(int position);

    /**
     * Closes all items.
     */
    void closeAll();
}
