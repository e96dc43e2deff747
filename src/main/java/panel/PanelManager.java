/*
 * Coordinates an input bar's soft keyboard with a set of fragment panels that share one panel
 * layout. The Builder fills the public fields and build() calls init, which sizes and hides the
 * panel layout and wires each trigger to its panel by list position. showPanel and hidePanel keep
 * current in step with the visible panel, and the trigger handler uses current to choose between
 * opening a panel and going back to the keyboard. fragmentManager must be set through
 * setFragmentHost before any panel is shown.
 */
package panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches an input bar between the soft keyboard and its panels (emoji, photo menu, ...). Each
 * panel is a fragment shown in the panel layout and toggled by its own button: opening a panel
 * hides the keyboard, closing it brings the keyboard back, and a touch on the input text closes
 * the open panel.
 */
public class PanelManager {

    public final Activity activity;
    public int panelHeight;
    public View containerView;
    public View panelLayout;
    public int fragmentHostId;
    public FragmentManager fragmentManager;
    public EditText editText;
    /**
     * panels and triggers are parallel lists filled together by addPanel, so index i of each
     * belongs to the same panel.
     */
    public final List<Fragment> panels = new ArrayList<>();
    public final List<View> triggers = new ArrayList<>();
    /** The panel shown now; null while none is. */
    public Fragment current;

    private PanelManager(Activity activity) {
        this.activity = activity;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final PanelManager manager;

        Builder(Activity activity) {
            manager = new PanelManager(activity);
        }

        public Builder setPanelHeight(int height) {
            manager.panelHeight = height;
            return this;
        }

        /** The content above the input bar; the keyboard is hidden through its window. */
        public Builder setContainerView(View containerView) {
            manager.containerView = containerView;
            return this;
        }

        public Builder setPanelLayout(View panelLayout) {
            manager.panelLayout = panelLayout;
            return this;
        }

        public Builder setFragmentHost(int containerId, FragmentManager fragmentManager) {
            manager.fragmentHostId = containerId;
            manager.fragmentManager = fragmentManager;
            return this;
        }

        public Builder bindEditText(EditText editText) {
            manager.editText = editText;
            return this;
        }

        public Builder addPanel(Fragment panel, View trigger) {
            manager.panels.add(panel);
            manager.triggers.add(trigger);
            return this;
        }

        public PanelManager build() {
            // init reads every field, so all setters must be called before build.
            manager.init();
            return manager;
        }
    }

    void init() {
        if (panelLayout != null) {
            // A height of 0 or less keeps the layout's own height.
            if (panelHeight > 0) {
                ViewGroup.LayoutParams lp = panelLayout.getLayoutParams();
                if (lp != null) {
                    lp.height = panelHeight;
                    panelLayout.setLayoutParams(lp);
                }
            }
            panelLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < triggers.size(); i++) {
            final Fragment panel = panels.get(i);
            View trigger = triggers.get(i);
            if (trigger != null) {
                // Tapping the open panel's button closes it and returns to the keyboard; tapping
                // any other button switches panels. For example, with the emoji panel open, the
                // photo button hides emoji and shows photo.
                trigger.setOnClickListener(v -> {
                    if (current == panel) {
                        hidePanel();
                        showKeyboard();
                    } else {
                        showPanel(panel);
                    }
                });
            }
        }
        if (editText != null) {
            editText.setOnTouchListener((v, event) -> {
                hidePanel();
                // Returning false lets the EditText handle the touch itself, so the cursor and
                // keyboard still respond.
                return false;
            });
        }
    }

    public void showPanel(Fragment panel) {
        // Hiding the keyboard first keeps it from sharing the screen with the panel.
        hideKeyboard();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment other : panels) {
            // Other panels already added are hidden rather than removed, so they keep their state
            // for the next switch.
            if (other != panel && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (panel.isAdded()) {
            transaction.show(panel);
        } else {
            transaction.add(fragmentHostId, panel);
        }
        // This commit does not throw after the activity has saved its state; the change may then
        // be lost on restore.
        transaction.commitAllowingStateLoss();
        if (panelLayout != null) {
            panelLayout.setVisibility(View.VISIBLE);
        }
        current = panel;
    }

    /**
     * Closes the open panel; true when one was open.
     */
    public boolean hidePanel() {
        if (current == null) {
            return false;
        }
        // Only the layout is hidden; the panel fragment stays added and is shown again by the next
        // showPanel.
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
        current = null;
        return true;
    }

    public void showKeyboard() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        // The container's window token is used when the container is set, else the EditText's;
        // with neither, nothing is hidden.
        View tokenView = containerView != null ? containerView : editText;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && tokenView != null) {
            imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
        }
    }
}
