package com.sohu.qianfan.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.smily.SmileyParser;
import com.sohu.qianfan.im.smily.SmileyTable;

import java.util.ArrayList;
import java.util.List;

import app.chat.span.TextLengthFilter;
import app.emoji.EmoticonInfo;
import app.util2.AppUtils;

/**
 * The emoji panel under a chat input, in place of the soft keyboard: a grid of smileys that a tap
 * types into the input (within its length limit; the last cell deletes), and, for VIP users, a
 * grid of VIP emoticons whose taps go to the owner's listener (the emoticon is the tapped view's
 * tag). The panel's views are built in code inside the given root.
 */
public class EmojiPanel {

    public static final int COLUMNS = 7;

    public final Context context;
    public final View root;
    public final EditText editText;
    public final View faceButton;
    public final AdapterView.OnItemClickListener vipListener;
    public GridView smileyGrid;
    public GridView vipGrid;
    public int maxLength = 30;
    public boolean vipEnabled;
    public boolean autoFocus = true;
    public boolean showing;

    public EmojiPanel(Context context, View root, EditText editText, View faceButton,
                      AdapterView.OnItemClickListener vipListener) {
        this.context = context;
        this.root = root;
        this.editText = editText;
        this.faceButton = faceButton;
        this.vipListener = vipListener;
        if (root instanceof ViewGroup) {
            buildViews((ViewGroup) root);
        }
        root.setVisibility(View.GONE);
    }

    private void buildViews(ViewGroup container) {
        List<EmoticonInfo> smileys = load(SmileyTable.iconSmileyIds, R.array.smiley_texts_layout2, false);
        smileys.add(new EmoticonInfo("dele", -1, false));
        smileyGrid = createGrid(smileys);
        smileyGrid.setOnItemClickListener((parent, view, position, id) -> onSmileyClick((EmoticonInfo) view.getTag()));
        container.addView(smileyGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (vipListener != null) {
            vipGrid = createGrid(load(SmileyTable.vipGifIds, R.array.vip_gif_texts, true));
            vipGrid.setOnItemClickListener(vipListener);
            vipGrid.setVisibility(View.GONE);
            container.addView(vipGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private List<EmoticonInfo> load(int[] ids, int textsRes, boolean gif) {
        List<EmoticonInfo> list = new ArrayList<>();
        String[] texts = context.getResources().getStringArray(textsRes);
        for (int i = 0; i < Math.min(ids.length, texts.length); i++) {
            list.add(new EmoticonInfo(texts[i], ids[i], gif));
        }
        return list;
    }

    private GridView createGrid(final List<EmoticonInfo> items) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public EmoticonInfo getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                EmoticonInfo info = items.get(position);
                view.setImageResource(info.iconRes > 0 ? info.iconRes : android.R.drawable.ic_input_delete);
                view.setTag(info);
                return view;
            }
        });
        return grid;
    }

    void onSmileyClick(EmoticonInfo info) {
        if (info == null) {
            return;
        }
        if (info.iconRes < 0) {
            AppUtils.deleteSpanAtCursor(editText);
        } else if (TextLengthFilter.fits(editText.getText(), maxLength, info.code)) {
            new SmileyParser(context, info.code, 4100).insertSmiley(context, editText, info.code);
        }
    }

    /**
     * Shows the panel; the VIP grid only when vipEnabled.
     */
    public void show(boolean vipEnabled) {
        setVipEnabled(vipEnabled);
        root.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void hide() {
        root.setVisibility(View.GONE);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setVipEnabled(boolean vipEnabled) {
        this.vipEnabled = vipEnabled;
        if (vipGrid != null) {
            vipGrid.setVisibility(vipEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The panel takes the keyboard's height, so the screen above it doesn't move.
     */
    public void setPanelHeight(int height) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            root.setLayoutParams(lp);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * With autoFocus the input holds the focus and the keyboard, and the panel is hidden; without
     * it the panel shows in the keyboard's place.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (autoFocus) {
            hide();
            editText.requestFocus();
        } else {
            show(vipEnabled);
        }
    }
}
