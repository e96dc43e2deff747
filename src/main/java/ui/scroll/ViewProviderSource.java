/*
 * Returns the ViewProvider for a given position index.
 */
package ui.scroll;

public interface ViewProviderSource {
    ViewProvider getViewProvider(int position);
}
