// Stand-in for youth banner 1.4 (not served): a tap on the banner page at this position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
