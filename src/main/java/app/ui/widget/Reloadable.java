/*
 * Single-method contract for anything that can reload its content on request.
 */
package app.ui.widget;

public interface Reloadable {

    void reload();

}
