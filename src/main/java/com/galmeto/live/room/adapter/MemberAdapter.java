package com.galmeto.live.room.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The online-member avatars in the room header: each avatar with its frame (img) on top when the
 * member has one. Taps go through the adapter's item click listener.
 */
public class MemberAdapter extends BaseQuickAdapter<MamberModel, BaseViewHolder> {

    public MemberAdapter(int layoutResId, @Nullable List<MamberModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MamberModel item) {
        CircleImageView avatar = helper.itemView.findViewById(R.id.ivAvatar);
        ImageLoader.with(mContext)
                .load(item.getAvatar())
                .error(R.drawable.default_circle_small)
                .placeholder(R.drawable.default_circle_small)
                .into(avatar);
        SimpleWebpView mask = helper.itemView.findViewById(R.id.ivAvatarMask);
        // INVISIBLE keeps the frame's space so recycled rows stay the same size.
        if (!TextUtils.isEmpty(item.getImg())) {
            mask.setVisibility(View.VISIBLE);
            mask.loadNet(item.getImg());
            mask.setAutoPlay(true);
        } else {
            mask.setVisibility(View.INVISIBLE);
        }
    }
}
