// Stand-in for MagicIndicator (not served; minified names): the indicator drawn under the titles. a = onPageSelected, b = onPageScrollStateChanged.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void a(int position);

    void b(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
