/*
 * Shows a share icon in the title area of its parent QFWebViewDialog and opens the share dialog
 * when the icon is tapped. The steps run in lifecycle order: onCreate stores the parent dialog,
 * onCreateView builds the icon or reuses it, and onViewCreated attaches the click handler. When
 * tapped, it uses the share config supplied by the dialog's config if there is one; otherwise it
 * fills a YShareConfig with the current URL and page title.
 */
package com.sohu.qianfan.base.view.webapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.ysbing.yshare_base.YShareConfig;

public final class QFWebViewShareFragment extends Fragment {
    public ImageView shareIcon;
    public QFWebViewDialog webViewDialog;

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no share config supplied, it fills one from what is loaded now: the URL the
                // web client tracks as current and the web view's title as the description.
                if (webViewDialog.getConfig().shareConfig == null) {
                    YShareConfig config = YShareConfig.get();
                    config.shareUrl = webViewDialog.getWebClient().currentUrl;
                    config.shareDes = webViewDialog.getWebView().getTitle();
                    ShareDialog.showShareDialog(getFragmentManager(), config);
                } else {
                    ShareDialog.showShareDialog(getFragmentManager(), webViewDialog.getConfig().shareConfig);
                }
            }
        });
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this fragment to be added as a child of a QFWebViewDialog, or it
        // throws ClassCastException; added with no parent, the field stays null.
        webViewDialog = (QFWebViewDialog) getParentFragment();
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An icon built on an earlier call is returned as is, so each later view creation gets the
        // same ImageView instance.
        if (shareIcon != null) {
            return shareIcon;
        }
        shareIcon = new ImageView(getActivity());
        shareIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareIcon.setImageResource(R.drawable.ic_title_share);
        return shareIcon;
    }
}
