/*
 * Receives one delivered batch of items together with their type key.
 */
package app.batch;

import java.util.List;

public abstract class ListCallback<T> {
    public abstract void onResult(int what, List<T> list);
}
