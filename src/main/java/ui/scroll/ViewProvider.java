/*
 * Supplies the view whose scroll position a caller should inspect.
 */
package ui.scroll;

import android.view.View;

public interface ViewProvider {
    View getScrollableView();
}
