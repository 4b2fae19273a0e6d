package com.galmeto.live.room.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.live.R;

import java.util.List;

/**
 * Rows of the report dialog: one text per report reason, shown in the strItem view of the row
 * layout.
 */
public class DialogReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DialogReportAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.strItem, item);
    }
}
