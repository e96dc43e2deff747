/*
 * Switches the input area between the soft keyboard and a smiley panel bound to the edit text. A
 * keyboard observer registered in onStart4 and released in onPause4 keeps panelOpen in step with
 * the keyboard. setPanelVisible moves between the two modes, swapping the toggle icon and the
 * container's selected flag, and hidePanel or the back key close both. The character counter shows
 * 140 minus the current length.
 */
package app.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.util2.KeyboardUtil;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.view.SmileyPanelLayout;

import java.util.Locale;

/**
 * 表情键盘
 */
public class EmojiInputFragment extends BaseLifecycleDelegate {

    /**
     * True between onKeyboardShow and onKeyboardHide, that is while the soft keyboard is up; it
     * decides whether hide or show keyboard calls are needed.
     */
    public boolean panelOpen = false;
    public TextView countView;
    public EditText inputView;
    public SmileyPanelLayout smileyPanel;
    public ViewGroup panelContainer;
    public ImageView panelToggleButton;

    public final void hidePanel() {
        if (panelOpen) {
            KeyboardUtil.hideKeyboard(activity, inputView);

        }
        panelContainer.setVisibility(View.GONE);
        smileyPanel.setVisibility(View.GONE);
        panelContainer.setSelected(false);

    }


    /**
     * true hides the keyboard if it is up and shows the smiley panel with a keyboard icon; false
     * raises the keyboard if it is down and hides the panel with an expression icon. Either way
     * the container ends up visible.
     */
    public final void setPanelVisible(boolean visible) {
        if (visible) {
            if (panelOpen) {
                KeyboardUtil.hideKeyboard(activity, inputView);
            }
            smileyPanel.setVisibility(View.VISIBLE);
            panelContainer.setSelected(false);
            panelToggleButton.setImageResource(R.drawable.ic_direct_seeding_keyboard);
        } else {
            if (!panelOpen) {
                KeyboardUtil.showKeyboard(activity, inputView);
            }
            smileyPanel.setVisibility(View.GONE);
            panelContainer.setSelected(true);
            panelToggleButton.setImageResource(R.drawable.ic_direct_seeding_expression);
        }
        panelContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View contentView) {
        inputView = contentView.findViewById(R.id.edit_input);
        smileyPanel = contentView.findViewById(R.id.smiley_panel);
        panelToggleButton = contentView.findViewById(R.id.show_panel_btn);
        panelContainer = contentView.findViewById(R.id.show_panel_layout);
        countView = contentView.findViewById(R.id.edit_input_num);

    }

    @Override
    public void onStart4() {
        // The 140 limit here matches the count shown by the text watcher.
        smileyPanel.bindEditText(inputView, 140);
        registerKeyboardListener();
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed only to close a visible smiley panel; otherwise the default handling
        // runs.
        if (smileyPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    public void onPause4() {
        super.onPause4();
        KeyboardObserverManager.getInstance().releaseActivity(activity);
    }

    @Override
    public void onDetach() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int leftLength = s.toString().length();
                // For example, 25 characters shows "115个字".
                countView.setText(String.format(Locale.getDefault(), "%d个字", 140 - leftLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        panelToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state picks the mode: selected opens the smiley panel,
                // unselected brings up the keyboard.
                setPanelVisible(v.isSelected());
            }
        });
    }

    /**
     * 注册监听键盘事件。
     */
    public final void registerKeyboardListener() {
        KeyboardObserverManager.getInstance().register(activity, new KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // Set before setPanelVisible(false) so that call skips showKeyboard for a keyboard
                // that is already up.
                panelOpen = true;

                setPanelVisible(false);
            }

            @Override
            public void onKeyboardHeightChange(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHide(int keyboard) {
                panelOpen = false;
                panelContainer.setSelected(false);
                // If the keyboard was hidden to switch to the smiley panel, the container stays
                // visible for the panel.
                if (smileyPanel.getVisibility() != View.VISIBLE)
                    panelContainer.setVisibility(View.GONE);
            }

            @Override
            public void onWindowSizeChange(int windowSize) {

            }
        });
    }

}
