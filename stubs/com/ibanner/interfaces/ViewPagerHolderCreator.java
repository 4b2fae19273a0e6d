// Stand-in for the ibanner banner (not served): makes one holder per banner page.
package com.ibanner.interfaces;

public interface ViewPagerHolderCreator {
    ViewPagerHolder<?> createViewHolder();
}
