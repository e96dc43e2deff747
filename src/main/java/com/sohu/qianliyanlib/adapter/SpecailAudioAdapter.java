/*
 * Lists special sound items between a fixed header spacer and footer spacer, each headWidth wide.
 * Every sound row is sized from the constructor's item dimensions and shows the sound's cover and
 * name. Adapter positions are shifted by one: position 0 is the header, the last position is the
 * footer, and position p shows audios[p - 1]. A tap on a sound row reaches OnAudioClickListener
 * with that list index, read from the row's tag set at bind time.
 */
package com.sohu.qianliyanlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.qianliyanlib.model.SpecialSound;
import com.sohu.qianliyanlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

/**
 * 变声音乐
 */

@NBSInstrumented
public class SpecailAudioAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String logTag = "SpecailAudioAdapter";
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_FOOT = 1;
    public static final int TYPE_ITEM = 2;

    private List<SpecialSound> audios = new ArrayList<>();
    /**
     * The header and footer views are inflated once and reused for every holder of those types.
     */
    private View headView;
    private View footView;
    private LayoutInflater inflater;
    private Context context;
    private OnAudioClickListener listener;
    private int itemWidth;
    private int itemHeight;
    private int coverSize;
    private int headWidth;

    public SpecailAudioAdapter(Context context, int itemWidth, int itemHeight, int coverSize, int headWidth) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.coverSize = coverSize;
        this.headWidth = headWidth;
    }

    public interface OnAudioClickListener {
        void onItemClick(View view, int position, SpecialSound audio);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * Header and footer share one layout, widened to headWidth. Sound rows get their image area
     * set to itemWidth by itemHeight and use this adapter as their click listener.
     */
    public AudioHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEAD) {
            if (headView == null) {
                headView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, viewGroup, false);
                ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                // The params object is changed in place; the new width applies when the view is
                // next laid out.
                layoutParams.width = headWidth;
            }
            return new AudioHolder(headView);
        } else if (viewType == TYPE_FOOT) {
            if (footView == null) {
                footView = LayoutInflater.from(context).inflate(R.layout.cut_recycleview_head, viewGroup, false);
                ViewGroup.LayoutParams layoutParams = footView.getLayoutParams();
                layoutParams.width = headWidth;
            }
            return new AudioHolder(footView);
        } else {
            View view = inflater.inflate(R.layout.specail_audio, viewGroup, false);
            View imageLayout = view.findViewById(R.id.image_sp_layout);
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;

            AudioHolder audioHolder = new AudioHolder(view);
            view.setOnClickListener(this);
            return audioHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((AudioHolder) holder, position);
    }

    /**
     * Only sound rows are bound. The tag stores the index into audios (position minus one), which
     * onClick reads. Example: position 3 binds audios[2] and tags the view with 2.
     */
    public void bindItem(AudioHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            holder.itemView.setTag(position - 1);
            loadCover(holder.cover, audios.get(position - 1).getCover());
            holder.name.setText(audios.get(position - 1).getName());
        }
    }

    /**
     * With 3 sounds the count is 5: position 0 is the header, 4 is the footer, and 1 to 3 are
     * sounds. With no sounds the count is 2, with the header at 0 and the footer at 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public int getItemCount() {
        // The two extra rows are the header and footer.
        return audios.size() + 2;
    }

    /**
     * Only sound rows get this listener, and their tag is the Integer index set by bindItem.
     * setItemClickListener must be called before any tap.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        LogUtil.info(logTag, "onClick ==== ");
        listener.onItemClick(v, (Integer) v.getTag(), audios.get((Integer) v.getTag()));
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Header and footer holders skip the view lookups, which leaves name and cover null; bindItem
     * never touches those fields for header or footer rows.
     */
    public class AudioHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView cover;

        public AudioHolder(View itemView) {
            super(itemView);
            if (itemView == headView) return;
            if (itemView == footView) return;
            cover = (ImageView) itemView.findViewById(R.id.image_sp_id);
            name = (TextView) itemView.findViewById(R.id.audio_name);
        }

    }

    /**
     * Tags the view with the URI and applies a finished bitmap only if the view's tag still equals
     * the URI the loader reports, so a load for an earlier bind of a reused view is dropped. The
     * old image stays in place while the new one loads.
     */
    private void loadCover(final ImageView imageView, String imageUri) {
        ImageSize targetSize = new ImageSize(coverSize, coverSize);
        imageView.setTag(imageUri);

        ImageLoader.getInstance().loadImage(imageUri, targetSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.debug(logTag, "onLoadingStarted imageUri ? " +
                        imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.debug(logTag, "onLoadingFailed imageUri ? " +
                        imageUri);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                LogUtil.debug(logTag, "onLoadingComplete imageUri ? " +
                        imageUri);
                boolean current = imageView.getTag() == imageUri
                        || (imageUri != null && imageUri.equals(imageView.getTag()));
                if (bitmap != null && current) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.debug(logTag, "onLoadingCancelled imageUri ? " +
                        imageUri);
            }
        });
    }

    /**
     * Replaces all sounds and rebinds every row; audios must not be null, since it is passed to
     * addAll.
     */
    public void setAudios(List<SpecialSound> audios) {
        this.audios.clear();
        this.audios.addAll(audios);
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(OnAudioClickListener listener) {
        this.listener = listener;
    }


}
