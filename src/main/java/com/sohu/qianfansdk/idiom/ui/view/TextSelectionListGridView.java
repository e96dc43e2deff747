/*
 * A RecyclerView grid of character options. fillData splits a semicolon-separated string into
 * cells, shuffles them on request, marks "#" cells as blanks and sizes a GridLayoutManager from
 * the item count. Tapping a non-blank, unselected cell notifies the ItemClickListener. When the
 * user is playable and fewer than four cells are blank or selected, the tap also records the cell
 * in selectedItems and empties it. removeSelectedItem and refreshUnselected undo selections by
 * rebinding visible cells, and onBindViewHolder reads the same blank and selected sets so recycled
 * cells stay consistent.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.util2.DebounceGuard;
import com.sohu.qianfan.actionhook.ExposureTracker;
import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;
import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@NBSInstrumented
public class TextSelectionListGridView extends RecyclerView implements View.OnClickListener {
    private static final String TAG = TextSelectionListGridView.class.getSimpleName();

    /**
     * 条目点击监听
     */
    private ItemClickListener itemClickListener;

    /**
     * 玩家背景
     */
    private final int playerBackgroundRes = R.drawable.qfsdk_idiom_selector_idiom_item_text_player;

    /**
     * 观看背景
     */
    private final int viewerBackgroundRes = R.drawable.qfsdk_idiom_selector_idiom_item_text_viewer;

    /**
     * 文字选项集合
     */
    private final ArrayList<CharSequence> items = new ArrayList<>();

    /**
     * 已选择的文字项
     */
    private final SparseArray<CharSequence> selectedItems = new SparseArray<>();

    /**
     * 空位("#")的位置
     */
    private final Set<Integer> blankPositions = new HashSet<>();

    /**
     * Replaced on every fillData and nulled by reset; the rebinding helpers check it for null, so
     * before fillData they rebind nothing.
     */
    private TextGridAdapter adapter;

    /**
     * 共几行
     */
    private int gridLine;
    /**
     * 每行分几格
     */
    private int gridColumn;

    /**
     * 当前用户是否可点击选项
     */
    private boolean playable = true;

    /**
     * The other two constructors chain here, so every instance gets a white background and the
     * bottom-spacing decoration.
     */
    public TextSelectionListGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        addItemDecoration(new BottomSpaceDecoration());
    }

    public TextSelectionListGridView(Context context) {
        this(context, null);
    }

    public TextSelectionListGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 用户状态, 仅为0时可点击
     */
    public void setUserStatus(int userStatus) {
        // Only status 0 allows selection. bindItem reads this flag at bind time, so the new
        // colours and backgrounds appear only on cells bound afterwards.
        playable = (userStatus == 0);
        IdiomGameManager.getInstance().log("设置用户状态-" + userStatus);
    }

    /**
     * 点击监听
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 填充数据
     */
    public void fillData(@NonNull String textItems, boolean randomOrder) {
        IdiomGameManager.getInstance().log("填充数据,文字选项列表=" + textItems + ",random=" + randomOrder);
        // Order matters: reset drops state from an earlier call, blank marking needs the final
        // (possibly shuffled) order, and the layout needs the gridColumn computed by splitItems.
        reset();
        splitItems(textItems, randomOrder);
        markBlankItems();
        setupLayout();
    }

    /**
     * 移除已填补文字
     */
    public void removeSelectedItem(@NonNull CharSequence selectedTextItem) {
        // SparseArray.indexOfValue compares with ==, so the argument must be the same CharSequence
        // instance stored from textView.getText() at click time; an equal but distinct string is
        // not found and nothing happens.
        int index = selectedItems.indexOfValue(selectedTextItem);
        if (index < 0) return;
        int position = selectedItems.keyAt(index);
        selectedItems.remove(position);
        //恢复该位置的文本
        RecyclerView.ViewHolder viewHolder = findViewHolderForLayoutPosition(position);
        if (adapter != null && viewHolder instanceof TextItemHolder) {
            adapter.bindItem(((TextItemHolder) viewHolder).textView, position);
        }
    }

    /**
     * 返回选中位置
     * 未选中返-1
     */
    public int getSelectedPosition(@NonNull CharSequence selectedTextItem) {
        int index = selectedItems.indexOfValue(selectedTextItem);
        // Uses the same by-reference lookup as removeSelectedItem, so only the stored instance
        // yields its position.
        return index < 0 ? (-1) : selectedItems.keyAt(index);
    }

    /**
     * 共显示多少行
     */
    public int getGridLine() {
        return gridLine;
    }

    /**
     * 每行多少列
     */
    public int getGridColumn() {
        return gridColumn;
    }

    /**
     * 根据字符串分割
     */
    private void splitItems(@NonNull String textItems, boolean randomOrder) {
        // An empty string yields a single empty item, and "#" entries stay in the list as blank
        // cells.
        String[] itemStrings = textItems.split(";");
        int count = itemStrings.length;
        // More than 12 items use three rows, otherwise two; the column count is the ceiling of
        // count over rows. For example, 13 items give 3 rows and 13/3 = 4 remainder 1, so 5
        // columns; 12 items give 2 rows of 6.
        gridLine = count > 12 ? 3 : 2;
        int remainder = count % gridLine;
        int quotient = count / gridLine;
        gridColumn = quotient + (remainder > 0 ? 1 : 0);
        //填充
        for (String itemString : itemStrings) {
            // Trimming lets an entry with surrounding spaces, such as " # ", still match the blank
            // marker.
            items.add(itemString.trim());
        }
        if (randomOrder) {
            // 打乱顺序
            Collections.shuffle(items);
        }
    }

    /**
     * 标记空位
     */
    private void markBlankItems() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(items.get(i), "#")) {
                blankPositions.add(i);
            }
        }
    }

    /**
     * 布局排版
     */
    private void setupLayout() {
        // Two-row grids get equal top and bottom padding; three-row grids get none.
        this.setPadding(0,
                gridLine == 2 ? getResources().getDimensionPixelOffset(R.dimen.qfsdk_idiom_px_30) : 0,
                0,
                gridLine == 2 ? getResources().getDimensionPixelOffset(R.dimen.qfsdk_idiom_px_30) : 0);
        adapter = new TextGridAdapter();
        // The span count equals gridColumn, so the items wrap into gridLine rows.
        setLayoutManager(new GridLayoutManager(getContext(), gridColumn));
        setAdapter(adapter);
    }

    /**
     * 初始化
     */
    private void reset() {
        this.gridLine = 0;
        this.gridColumn = 0;
        this.adapter = null;
        items.clear();
        selectedItems.clear();
        blankPositions.clear();
    }

    /**
     * 清除所有选择
     */
    public void refreshUnselected() {
        // Every selection is dropped, then each visible non-blank cell gets back its text, colour,
        // background and click listener; blank cells stay empty.
        selectedItems.clear();

        for (int i = 0; i < items.size(); i++) {
            // 非空项, 恢复显示
            if (!blankPositions.contains(i)) {
                RecyclerView.ViewHolder viewHolder = findViewHolderForLayoutPosition(i);
                if (adapter != null && viewHolder instanceof TextItemHolder) {
                    adapter.bindItem(((TextItemHolder) viewHolder).textView, i);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A tap within 300 ms of the previous one is ignored.
        if (DebounceGuard.isDebounced(this, 300L)) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        TextView textView = (TextView) view;
        // The position is looked up from the TextView's parent, which the code takes to be the
        // item view registered with RecyclerView.
        int position = getChildAdapterPosition((View) textView.getParent());

        // 过滤禁止的和已选择的
        if (blankPositions.contains(position)
                || selectedItems.indexOfKey(position) >= 0) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // 监听点击事件
        if (itemClickListener != null) {
            // The listener hears the tap even when the user is not playable; only the selection
            // below is gated by playable.
            itemClickListener.onItemClick(textView, position);
        }
        // 增加过滤  是否可点击
        if (!playable) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Blank and selected cells together are capped at four. With 2 blanks and 1 selection, 3 <
        // 4, so this tap is recorded; after that, further taps only reach the listener.
        if (blankPositions.size() + selectedItems.size() < 4) {
            selectedItems.put(position, textView.getText());
            if (adapter != null) {
                adapter.clearItem(textView);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 底部留白
     */
    class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell, including those in the last row, gets the same bottom gap.
            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.qfsdk_idiom_px_24);
        }
    }

    /**
     * 网格项
     */
    class TextItemHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        TextItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_item_text);
            // A fixed 19sp size is applied to every cell whatever the layout sets.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
    }

    /**
     * 文字选项Grid Adapter
     */
    class TextGridAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public TextGridAdapter() {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.qfsdk_idiom_list_item, parent, false);
            return new TextItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            // Blank and selected positions both render empty, so a recycled or scrolled-back cell
            // keeps its cleared state.
            if (blankPositions.contains(position) || selectedItems.indexOfKey(position) >= 0) {
                // 空位
                clearItem(textItemHolder.textView);
            } else {
                //设置文本
                bindItem(textItemHolder.textView, position);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Reports an exposure each time a cell is attached, tagged with its adapter position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /***
         * 清除文本项
         * (空位或已选择时)
         *
         * @param textView 文本项
         */
        private void clearItem(@NonNull TextView textView) {
            textView.setText("");
            // Removing the background and the click listener makes the empty cell look and act
            // inert until bindItem restores them.
            textView.setBackgroundDrawable(null);

            textView.setOnClickListener(null);
        }

        /**
         * 绑定文本项
         *
         * @param textView 文本项
         * @param position 位置
         */
        private void bindItem(@NonNull TextView textView, int position) {
            textView.setText(items.get(position));
            // The text colour and background switch together on playable, giving players and
            // viewers different cell styles.
            textView.setTextColor(playable ? 0xFF9A7E5F : 0xFF999999);
            textView.setBackgroundResource(playable ? playerBackgroundRes : viewerBackgroundRes);
            textView.setOnClickListener(TextSelectionListGridView.this);
        }
    }
}
