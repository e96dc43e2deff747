package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the app's look to views whose state changes at run time.
 */
public class ResourceResolver {

    private static final ResourceResolver INSTANCE = new ResourceResolver();

    public static ResourceResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Marks a bottom tab and every view inside it selected or not, so their state-list icons and
     * text colours follow.
     */
    public void setTabSelected(View tab, boolean selected) {
        if (tab == null) return;
        tab.setSelected(selected);
        if (tab instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tab;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTabSelected(group.getChildAt(i), selected);
            }
        }
    }

    /**
     * The resource the current look uses in place of resId. The app ships one look, so that is
     * resId itself.
     */
    public int resolveResId(Context context, int resId) {
        return resId;
    }

    /**
     * Gives a view the current look's resources in place of its layout's. The app ships one look,
     * so the view keeps what its layout gave it.
     */
    public void applyTheme(View view) {
    }
}
