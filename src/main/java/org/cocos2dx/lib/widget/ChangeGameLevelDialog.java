/*
 * Shows a four-button dialog for choosing a game level. Each click marks that button as selected,
 * reports the level to the listener and closes the dialog. Callers can preset the highlighted
 * level with setCurrentLevel and attach the listener through chained setters before showing it.
 */
package org.cocos2dx.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import res.R;

public class ChangeGameLevelDialog extends Dialog {
    private Button btn1, btn2, btn3, btn4;
    private OnGameLevelClickListener listener;

    public ChangeGameLevelDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // Replaces the window background with an empty drawable, so only the inflated layout is
        // drawn behind the buttons.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        init();
    }

    private void init() {
        // The view is inflated with no parent, so the layout's root layout parameters are not
        // applied until setContentView attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_game_level, null);
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn2 = (Button) view.findViewById(R.id.btn2);
        btn3 = (Button) view.findViewById(R.id.btn3);
        btn4 = (Button) view.findViewById(R.id.btn4);
        // All four handlers follow the same order: highlight the level, notify the listener with a
        // fixed number from 1 to 4, then dismiss. If no listener is set, the click still
        // highlights the button and closes the dialog.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setCurrentLevel(1);
                if (listener != null) {
                    listener.onLevelItemClick(1);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setCurrentLevel(2);
                if (listener != null) {
                    listener.onLevelItemClick(2);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setCurrentLevel(3);
                if (listener != null) {
                    listener.onLevelItemClick(3);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                setCurrentLevel(4);
                if (listener != null) {
                    listener.onLevelItemClick(4);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        setContentView(view);
    }

    /**
     * Keeps exactly one of the four buttons selected for levels 1 to 4. For example,
     * setCurrentLevel(3) selects btn3 and clears the other three. Any other value matches no case
     * and leaves the current selection unchanged. It returns this so calls can be chained.
     */
    public ChangeGameLevelDialog setCurrentLevel(int level) {
        switch (level) {
            case 1:
                btn1.setSelected(true);
                btn2.setSelected(false);
                btn3.setSelected(false);
                btn4.setSelected(false);
                break;
            case 2:
                btn2.setSelected(true);
                btn3.setSelected(false);
                btn4.setSelected(false);
                btn1.setSelected(false);
                break;
            case 3:
                btn3.setSelected(true);
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn4.setSelected(false);
                break;
            case 4:
                btn4.setSelected(true);
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(false);
                break;
        }
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null stops level callbacks but still lets the buttons
     * close the dialog.
     */
    public ChangeGameLevelDialog setOnItemClickListener(OnGameLevelClickListener listener) {
        this.listener = listener;
        return this;
    }
}
