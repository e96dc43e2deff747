package wheel;

/**
 * The items a wheel shows: count items from first on.
 */
public class ItemsRange {
    public int first;
    public int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean contains(int index) {
        return index >= first && index < first + count;
    }
}
