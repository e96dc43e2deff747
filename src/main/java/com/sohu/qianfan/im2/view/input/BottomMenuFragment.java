/*
 * A panel fragment holding the photo-source menu, a camera button and a gallery button, which
 * share one click listener. The listener must be set before the view is created, because initViews
 * attaches it only once, during onCreateView. The root gets the same fixed height as the emoji
 * panel.
 */
package com.sohu.qianfan.im2.view.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;

public class BottomMenuFragment extends Fragment {
    public View takePhotoView;
    public View galleryView;
    public View.OnClickListener clickListener;

    public final void initViews(View v) {
        takePhotoView = v.findViewById(R.id.bt_take_photo);
        galleryView = v.findViewById(R.id.bt_gallery);
        // The popup layout fills the fixed-height root given to the inflated view.
        v.findViewById(R.id.pop_layout).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A listener set after onCreateView is never attached to these buttons.
        if (clickListener != null) {
            takePhotoView.setOnClickListener(this.clickListener);
            galleryView.setOnClickListener(this.clickListener);
        }
        v.findViewById(R.id.pop_layout).setBackgroundColor(getContext().getResources().getColor(R.color.model_im_input_bg));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_pic_type, container, false);
        // -1 is MATCH_PARENT for the width; the height is fixed to smiley_panel_height, the same
        // height EmojiFragment and the panel manager use.
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) getContext().getResources().getDimension(R.dimen.smiley_panel_height)));
        initViews(v);
        return v;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
