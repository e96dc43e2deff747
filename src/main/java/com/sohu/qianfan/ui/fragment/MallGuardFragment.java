/*
 * Shows a fixed guard mall layout with no data or clicks. The view is inflated once and cached in
 * rootView. When the view is destroyed it is detached from its parent, so the same view can be
 * returned to a new container.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;

public class MallGuardFragment extends BaseFragment {

  public View rootView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_mall_guard, null, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Detaching is needed because a view may belong to only one parent.
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    super.onDestroyView();
  }
}
