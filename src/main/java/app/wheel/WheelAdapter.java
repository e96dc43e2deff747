package app.wheel;

/**
 * Supplies the item count and item texts to a wheel; getItem may return null.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    public int getMaximumLength();
}
