/*
 * Shows a question's answer options in a RecyclerView as text or image items, all of the single
 * view type set on the adapter. Each holder draws its option from the option's type field (0 to 3)
 * plus the adapter-wide disabled and selectionHidden flags. An allowed click marks the option as
 * type 1 in the shared list, locks further answers through the answered flag, and passes the
 * position to the listener. Every item that attaches is also reported to ExposureTracker.
 */
package com.sohu.qianfansdk.words.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfansdk.words.bean.QuestionOption;

import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;
import image.ImageLoader;
import com.sohu.qianfansdk.words.ui.adapter.OptionViewHolder;
import listeners.ItemClickListener;
import ku.R;
import com.sohu.qianfansdk.words.SdkManager;

public class WordOptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    private LayoutInflater inflater;
    private ItemClickListener listener;
    private List<QuestionOption> options;
    /**
     * Shared by all holders, so one recorded answer blocks clicks on every option until setOptions
     * resets it.
     */
    private boolean answered;
    private boolean disabled;

    /**
     * One value for every position; 1 creates image items, and any other value creates text items.
     */
    private int viewType;
    private boolean selectionHidden;

    public WordOptionAdapter(Context context, ItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.qfsdk_words_item_img_option, parent, false);
            return new ImageOptionHolder(view);
        } else {
            View view = inflater.inflate(R.layout.qfsdk_words_item_text_option, parent, false);
            return new TextOptionHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(OptionViewHolder holder, int position) {
        // Only reached with a non-null list, since getItemCount returns 0 when options is null.
        holder.bind(options.get(position));
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * This does not refresh anything; the new type applies once items are rebound, for example
     * after notifyDataSetChanged.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Keeps the caller's list itself, whose option types later clicks change, and allows one new
     * answer. The caller must refresh the adapter.
     */
    public void setOptions(List<QuestionOption> options) {
        this.options = options;
        answered = false;
    }

    /**
     * Backgrounds change only on the next bind, but click handling reads the flag at once.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * When hidden, type 1 options bind as unselected while their type stays 1; pass refresh as
     * true to rebind now.
     */
    public void setSelectionHidden(boolean selectionHidden, boolean refresh) {
        this.selectionHidden = selectionHidden;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(OptionViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports each item as it attaches, keyed by this adapter's class name and the item's
        // current position.
        ExposureTracker.track(getClass().getName(), 7,
                holder.itemView, holder.getAdapterPosition());
    }

    @NBSInstrumented
    class TextOptionHolder extends OptionViewHolder implements View.OnClickListener {

        public TextView textView;
        public ImageView markView;

        public TextOptionHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_option_text);
            markView = (ImageView) itemView.findViewById(R.id.iv_option_mark);
            textView.setOnClickListener(this);
        }

        @Override
        public void bind(QuestionOption option) {
            // The option key is stored on the same view that onItemClick later receives.
            textView.setTag(R.id.qfsdk_words_item_answer, option.key);
            textView.setText(option.value);
            // Type 3 gets the first color and every other type the second.
            textView.setTextColor(option.type == 3 ? 0xFFFFFFFF : 0xFF2D3780);
            switch (option.type) {
                case 0:
                case 1:
                    // For types 0 and 1, disabled replaces the selector drawable with the normal
                    // one.
                    textView.setBackgroundResource(disabled ?
                            R.drawable.qfsdk_words_item_text_normal :
                            R.drawable.qfsdk_words_selector_item_text);
                    // Example: type 1 with selectionHidden false shows as selected; type 1 with
                    // selectionHidden true, or type 0, does not.
                    textView.setSelected(!selectionHidden && option.type == 1);
                    markView.setVisibility(View.GONE);
                    break;
                case 2:
                    textView.setBackgroundResource(R.drawable.qfsdk_words_item_text_wrong);
                    markView.setVisibility(View.VISIBLE);
                    markView.setBackgroundResource(R.drawable.qfsdk_words_icon_text_wrong);
                    break;
                case 3:
                    textView.setBackgroundResource(R.drawable.qfsdk_words_item_text_correct);
                    markView.setVisibility(View.VISIBLE);
                    markView.setBackgroundResource(R.drawable.qfsdk_words_icon_text_correct);
                    break;
                // Any other type keeps the background and mark left over from the holder's
                // previous bind.
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Clicks are ignored while disabled, after an answer, or while the holder has no
            // adapter position, such as during removal.
            if (!disabled && !answered && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Only a logged-in click records the answer. Otherwise answered stays false but
                // the listener still gets the click, so later clicks still go through.
                if (SdkManager.getInstance().getLoginManager().isLogin()) {
                    answered = true;
                    int position = getAdapterPosition();
                    // Writing type 1 into the shared option keeps the selection across rebinds,
                    // and setSelected shows it now without a refresh.
                    options.get(position).type = 1;
                    v.setSelected(true);
                }
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
            // Runs whether or not the click passed the guard, so trace enter and exit stay paired.
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    class ImageOptionHolder extends OptionViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public View coverView;
        public View markView;

        /**
         * Clicks go to the cover view over the image, not to the image itself.
         */
        public ImageOptionHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_option_img);
            coverView = itemView.findViewById(R.id.v_option_cover);
            markView = itemView.findViewById(R.id.v_option_mark);
            coverView.setOnClickListener(this);
        }

        @Override
        public void bind(QuestionOption option) {
            coverView.setTag(R.id.qfsdk_words_item_answer, option.key);
            // Loads the image from the option value, which image options use as an image source
            // rather than display text.
            ImageLoader.getInstance().load(option.value, imageView);
            switch (option.type) {
                case 0:
                case 1:
                    // Same type handling as the text holder, applied to the cover and mark views.
                    coverView.setBackgroundResource(disabled ?
                            R.drawable.qfsdk_words_item_img_normal :
                            R.drawable.qfsdk_words_selector_item_img);
                    coverView.setSelected(!selectionHidden && option.type == 1);
                    markView.setVisibility(View.GONE);
                    break;
                case 2:
                    coverView.setBackgroundResource(R.drawable.qfsdk_words_item_img_wrong);
                    markView.setVisibility(View.VISIBLE);
                    markView.setBackgroundResource(R.drawable.qfsdk_words_icon_img_wrong);
                    break;
                case 3:
                    coverView.setBackgroundResource(R.drawable.qfsdk_words_item_img_correct);
                    markView.setVisibility(View.VISIBLE);
                    markView.setBackgroundResource(R.drawable.qfsdk_words_icon_img_correct);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Same guard, login check and listener call as the text holder's onClick.
            if (!disabled && !answered && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (SdkManager.getInstance().getLoginManager().isLogin()) {
                    answered = true;
                    int position = getAdapterPosition();
                    options.get(position).type = 1;
                    v.setSelected(true);
                }
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
