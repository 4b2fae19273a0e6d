// Stand-in for the ibanner banner (not served): the page dots under a banner; one view per page, marked when its page is shown.
package com.ibanner.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {
    View onCreateIndicator(Context context, ViewGroup parent, int position);

    void onSelected(View indicator, int position, boolean selected);
}
