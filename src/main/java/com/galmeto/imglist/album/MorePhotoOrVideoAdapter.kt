/*
 * Binds album photo or video items into grid cells, showing each item's cover, its upload state
 * and, in manager mode, whether it is selected. bindItem rebuilds every row from the item's
 * status, its uploadStatus and selectedMap. Click listeners are attached again on each bind, so
 * recycled rows act on the item they currently show. Selection lives only in selectedMap, which
 * the click handler edits. checkMode is a plain flag, so rows must be bound again after it changes
 * for the check icons to appear or vanish.
 */
package com.galmeto.imglist.album

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.imglist.R

/**
 * 相册图片/视频列表适配器，管理模式下可选择条目
 */
class MorePhotoOrVideoAdapter(val mediaType: AlbumType,val actionType:String) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_more_photo_video, mutableListOf<Any>()) {
    /**
     * Called on a row tap outside selection mode, with the tapped view and its item.
     */
    var onItemClickListener: ((view: View, data: PhotoOrVideoBeen) -> Unit)? = null
    var onResendListener: ((data: PhotoOrVideoBeen) -> Unit)? = null
    /**
     * Holds only selected items mapped to true; deselecting removes the entry instead of storing
     * false.
     */
    val selectedMap: HashMap<PhotoOrVideoBeen, Boolean> = hashMapOf()

    //进入管理模式
    var checkMode = false

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Every list entry must be a PhotoOrVideoBeen; any other type makes this cast throw
        // ClassCastException.
        bindItem(helper, item as PhotoOrVideoBeen);
    }

    /**
     * The cover shows for status "1" and for uploading, waiting or failed items; a selected row
     * turns it on again later in bindItem.
     */
    private fun updateCoverVisibility(holder: BaseViewHolder,it: PhotoOrVideoBeen) {
        if (it.status == "1" || it.uploadStatus == UploadStatus.Uploading || it.uploadStatus == UploadStatus.Waiting || it.uploadStatus == UploadStatus.Fail) {
            holder.itemView.findViewById<View>(R.id.viewCover).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.viewCover).visibility = View.GONE
        }

    }

    protected fun bindItem(
            viewHolder: BaseViewHolder,
            item: PhotoOrVideoBeen
    ) {
        if (mediaType == AlbumType.TypeVideo) {
            viewHolder.itemView.findViewById<AlbumItemContainerView>(R.id.container).setAspectRatio(1.3103448f)
            viewHolder.itemView.findViewById<AlbumItemFragment>(R.id.containerFram).setAspectRatio(1.3103448f)
            viewHolder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE

        }
        updateCoverVisibility(viewHolder,item)
        if (item.status == "-1" && item.uploadStatus == UploadStatus.Idle) {
            viewHolder.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.ivVerify).visibility = View.GONE
        } else if (item.status == "1") {
            viewHolder.itemView.findViewById<TextView>(R.id.ivVerify).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.ivVerify).visibility = View.GONE
        }
        if (item.uploadStatus == UploadStatus.Fail) {
            viewHolder.itemView.findViewById<TextView>(R.id.resendBtn).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.resendBtn).visibility = View.GONE
        }
        viewHolder.itemView.findViewById<TextView>(R.id.resendBtn).setOnClickListener {
            onResendListener?.let { it(item) }
        }

        // Videos load cover_path as the thumbnail and photos load their own path; both use the
        // same placeholder and error drawable.
        if (mediaType == AlbumType.TypeVideo) {
            ImageLoader.with(mContext).load(item.cover_path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle).into(viewHolder.itemView.findViewById(R.id.ivCover))
        } else {
            ImageLoader.with(mContext).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle).into(viewHolder.itemView.findViewById(R.id.ivCover))
        }
        // This runs after the status check above, so the ring's final visibility comes from
        // uploadStatus alone; upLoadProcess passes through the progress setter and is clamped to
        // 0..maxProgress.
        if (item.uploadStatus == UploadStatus.Uploading || item.uploadStatus == UploadStatus.Waiting) {
            viewHolder.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).progress = item.upLoadProcess
        } else {
            viewHolder.itemView.findViewById<CircleProgress>(R.id.uoloadProgress).visibility = View.GONE
        }
        // A selected row keeps its cover visible even when updateCoverVisibility hid it.
        var isSelect=selectedMap.get(item) ?: false
        viewHolder.itemView.isSelected = isSelect
        if (isSelect) {
            viewHolder.itemView.findViewById<View>(R.id.viewCover).visibility = View.VISIBLE
        }

        viewHolder.itemView.setOnClickListener {
            // Waiting or uploading items can't be selected in manager mode; their taps are
            // ignored.
            if (actionType == "ACTION_TYPE_MANAGER" && checkMode) {
                //管理模式下禁止选择等待上传或正在上传的
                if(item.uploadStatus == UploadStatus.Waiting || item.uploadStatus == UploadStatus.Uploading){
                    return@setOnClickListener
                }
                // Reads the map at click time instead of the value from bind time, so repeated
                // taps toggle without a rebind.
                val isSelect = selectedMap.get(item) ?: false
                viewHolder.itemView.isSelected =!isSelect
                if (viewHolder.itemView.isSelected) {
                    viewHolder.itemView.findViewById<View>(R.id.viewCover).visibility = View.VISIBLE
                } else {
                    updateCoverVisibility(viewHolder,item)
                }
                // The map follows the new view state, so unselecting drops the entry and the cover
                // falls back to the upload rules.
                if (viewHolder.itemView.isSelected == false) {
                    selectedMap.remove(item)
                } else {
                    selectedMap.put(item, true)
                }
            } else {
                if (this.onItemClickListener != null) {
                    this.onItemClickListener?.invoke(it, item)
                }
            }
        }
        // The check icon only changes here, so flipping checkMode needs a rebind.
        if (actionType == "ACTION_TYPE_MANAGER" && checkMode) {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
        }
    }
    fun addItem(bean: PhotoOrVideoBeen) {
        mData.add(bean)
        // Binds every visible row again, not only the new position.
        notifyDataSetChanged()//更新adapter;
    }
}
