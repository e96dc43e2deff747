/*
 * Turns a tap on a smiley grid item into an edit of the panel's input field, reading the EmojiData
 * kept as the item view's tag; untagged items are ignored.
 */
package com.sohu.qianfan.view;

import android.view.View;
import android.widget.AdapterView;

import app.emoji.EmojiData;
import app.live.ByteLengthFilter;
import app.util2.AppUtils;
import com.sohu.qianfan.im.smily.SmileyParser;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {

    private final SmileyPanelLayout panel;

    SmileyItemClickListener(SmileyPanelLayout panelLayout) {
        this.panel = panelLayout;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null) {
            EmojiData data = (EmojiData) view.getTag();
            // Positive codes insert the smiley only while it fits the panel's byte limit. Negative
            // codes delete the span at the cursor, and zero does nothing.
            if (data.code > 0) {
                if (ByteLengthFilter.canAppend(panel.inputEditText.getText(), panel.sizeLimit, data.text)) {
                    new SmileyParser(panel.getContext(), data.text, 4097)
                            .insertSmiley(panel.getContext(), panel.inputEditText, data.text);
                }
            } else if (data.code < 0) {
                AppUtils.deleteSpanAtCursor(panel.inputEditText);
            }
        }
    }
}
