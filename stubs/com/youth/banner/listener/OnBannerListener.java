// Stand-in for the Banner 1.4 library, which no registry serves: told which page of a banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
