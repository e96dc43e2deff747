/*
 * Shows recommended anchors in a RecyclerView; each row has an avatar loaded from a URI, a
 * nickname, an intro and a count line. Live anchors get a live icon after the name, the online
 * count and a highlight color. Other anchors get the fan count and a grey name. The constructor
 * prepares the live icon and a nine-patch image once. Each new holder installs that image as both
 * the placeholder and the failure image of its avatar's drawee hierarchy.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FieldRecommendBean;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

public class FieldRecommendAdapter extends RecyclerView.Adapter<FieldRecommendAdapter.FieldRecommendViewHolder> {

	private Context context;

	private List<FieldRecommendBean> items;
	/**
	 * A single icon shared by all rows. Its bounds are set once in the constructor because
	 * setCompoundDrawables uses the bounds already set on a drawable.
	 */
	Drawable liveIcon;

	private NinePatchDrawable errorPlaceholder;

	public FieldRecommendAdapter(Context context, List<FieldRecommendBean> items) {
		this.context = context;
		this.items = items;
		liveIcon = this.context.getResources().getDrawable(R.drawable.ic_show_live_icon);
		liveIcon.setBounds(0, 0, liveIcon.getMinimumWidth(), liveIcon.getMinimumHeight());
		// Loaded once and shared by every holder; holders skip it when it is null.
		errorPlaceholder = BitmapUtils.loadNinePatch(this.context.getResources(), R.drawable.ic_error_logo);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public FieldRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(FieldRecommendViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public static class FieldRecommendViewHolder extends RecyclerView.ViewHolder {

		private SimpleDraweeView avatar;
		private TextView nameText;
		private TextView onlineText;
		private TextView introText;
		private View container;

		public FieldRecommendViewHolder(View view, NinePatchDrawable errorPlaceholder) {
			super(view);
			avatar = (SimpleDraweeView) view.findViewById(R.id.iv_field_anchor_avater);
			nameText = (TextView) view.findViewById(R.id.tv_field_anchor_name);
			onlineText = (TextView) view.findViewById(R.id.tv_field_anchor_online);
			introText = (TextView) view.findViewById(R.id.tv_field_anchor_intro);
			container = view.findViewById(R.id.ll_field_lrecommend_layout);
			GenericDraweeHierarchy hierarchy = avatar.getHierarchy();
			// If either the hierarchy or the image is null, the avatar keeps its default
			// placeholder and failure images.
			if (hierarchy != null && errorPlaceholder != null) {
				hierarchy.setPlaceholderImage(errorPlaceholder);
				hierarchy.setFailureImage(errorPlaceholder);
			}
		}
	}

	public FieldRecommendViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_recommend_list, parent, false);
		FieldRecommendViewHolder holder = new FieldRecommendViewHolder(view, errorPlaceholder);
		return holder;
	}

	public void bindHolder(FieldRecommendViewHolder holder, int position) {
		FieldRecommendBean item = items.get(position);
		holder.avatar.setImageURI(Uri.parse(item.getPic()));
		holder.introText.setText(item.getIntro());
		holder.nameText.setText(item.getNickname());
		// Only isInLive == 1 counts as live; any other value takes the second branch. Both
		// branches set the end drawable and the name color, so recycled rows show the right state.
		if (item.getIsInLive() == 1) {
			holder.nameText.setCompoundDrawables(null, null, liveIcon, null);
			holder.onlineText.setText("在线数:  " + item.getWatcherOnLine());
			holder.nameText.setTextColor(Color.parseColor("#cb9c64"));
		} else {
			holder.onlineText.setText("关注数:  " + item.getFans());
			holder.nameText.setCompoundDrawables(null, null, null, null);
			holder.nameText.setTextColor(Color.parseColor("#999999"));
		}
		holder.container.setOnClickListener(new FieldRecommendClickListener(this));
	}
}
