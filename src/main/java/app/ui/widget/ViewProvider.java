/*
 * Supplies a view on demand; the banner provider builds a fresh one on each call.
 */
package app.ui.widget;

import android.view.View;

public interface ViewProvider {
    View getView();
}
