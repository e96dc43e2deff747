/*
 * Callback reporting a selected child by its index and view.
 */
package listener2;

import android.view.View;

public interface IndexedViewListener {
    void onChildSelected(int index, View view);
}
