/*
 * Binds each NewFollowModel in the list to one row of the given layout: the nickname as text, the
 * avatar through GlideHelper, and a selection icon chosen by isChoice().
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.calrovel.live.model.NewFollowModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import xiaomiao.zhibo.app.R;

public class NewFollowAdapter extends CommonAdapter<NewFollowModel> {
    public NewFollowAdapter(Context context, int layoutId, List<NewFollowModel> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, NewFollowModel newFollowModel, int position) {

        holder.a(R.id.nickname, newFollowModel.getNickname());
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.headImg), newFollowModel.getAvatar());
        // Both branches set the icon, so a recycled row never keeps the selection drawable of the
        // item it showed before.
        if (newFollowModel.isChoice()) {
            holder.setImageDrawable(com.calrovel.live.R.id.choiceType, ContextCompat.getDrawable(mContext, com.calrovel.live.R.drawable.follow_selecter_per));
        } else {
            holder.setImageDrawable(com.calrovel.live.R.id.choiceType, ContextCompat.getDrawable(mContext, com.calrovel.live.R.drawable.follow_selecter));
        }

    }
}
