/*
 * Turns a tap on an emoji grid item into an edit of the panel's text field, using the EmojiData
 * stored as the item view's tag; untagged items are ignored.
 */
package com.sohu.qianfan.view;

import android.view.View;
import android.widget.AdapterView;

import app.emoji.EmojiData;
import app.live.ByteLengthFilter;
import app.util2.AppUtils;
import com.sohu.qianfan.im.smily.SmileyParser;

class GifItemClickListener implements AdapterView.OnItemClickListener {

    private final FanGifPanelLayout panel;

    GifItemClickListener(FanGifPanelLayout fanGifPanelLayout) {
        this.panel = fanGifPanelLayout;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null) {
            EmojiData data = (EmojiData) view.getTag();
            // A positive code inserts the emoji only if its text still fits the byte limit. A
            // negative code deletes the span at the cursor, and zero does nothing.
            if (data.code > 0) {
                if (ByteLengthFilter.canAppend(panel.editText.getText(), panel.editSizeLimit, data.text)) {
                    new SmileyParser(panel.getContext(), data.text, 4100)
                            .insertSmiley(panel.getContext(), panel.editText, data.text);
                }
            } else if (data.code < 0) {
                AppUtils.deleteSpanAtCursor(panel.editText);
            }
        }
    }
}
