/*
 * Shows one image in a PhotoView page, lets the user swap in a higher-quality copy, and saves the
 * image to the device gallery. newInstance stores the image record in the fragment arguments,
 * initData copies it into imgWatchWrap, and every later step reads that field. setViewData shows
 * the thumbnail first, and the see-big button replaces it with highQuality once. Saving goes
 * through a storage-permission check, requestStoragePermission, an image load and then
 * saveBitmapToGallery. A boolean kept through SpUtil records an earlier denial, so a later attempt
 * sends the user to the app's system settings page instead of asking again.
 */
package com.galmeto.imglist

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import com.github.chrisbanes.photoview.PhotoView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class PhotoFragment : SimpleBaseFragment() {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the image, and initData, which reads it
         * back, so both must use this same constant.
         */
        const val ARG_KEY = "string"
        /**
         * Passing the image through arguments rather than a field lets the framework restore it
         * when it recreates the fragment.
         */
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            val fra = PhotoFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_KEY, img)
            fra.arguments = bundle
            return fra
        }
    }


    override fun requestLayoutId(): Int = R.layout.item_photo_list

    /**
     * Stays null until initData finds a parcel; initView dereferences it with !! when setting up
     * the save button.
     */
    var imgWatchWrap: ImgWatchWrap? = null


    /**
     * Reads the image from the arguments set by newInstance; when the bundle or the parcel is
     * missing, the field keeps its current value.
     */
    override fun initData(argments: Bundle?) {
        val arguments = arguments
        if (arguments != null) {
            val imgWatchWrap: ImgWatchWrap? = arguments.getParcelable(ARG_KEY)
            if (imgWatchWrap != null) {
                this.imgWatchWrap = imgWatchWrap
            }
        }
    }



    @SuppressLint("CheckResult")
    override fun initView(rootView: View?) {
        // With a null highQuality the safe-call chain yields null, which is not true, so the
        // button is hidden just as for an empty string.
        requireView().findViewById<Button>(R.id.btSeeBigImg).visibility =
            if (imgWatchWrap?.highQuality?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // The high-quality load draws into the same PhotoView and replaces the thumbnail. The
        // button is hidden as soon as the load starts rather than when it finishes, so it stays
        // hidden even if the load fails.
        requireView().findViewById<Button>(R.id.btSeeBigImg).setOnClickListener { btn ->
            ImageLoader.with(context).load(imgWatchWrap?.highQuality)
                .into(object : ImageLoadListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        requireView().findViewById<PhotoView>(R.id.picture_view)
                            .setImageBitmap(bitmap)
                    }

                    override fun onFail(e: Throwable?) {
                        ToastUtil.showText(context, "查看图失败")
                    }
                })
            btn.visibility = View.GONE
        }
        // Throws if imgWatchWrap is still null, so the argument must be in place before initView
        // runs.
        requireView().findViewById<Button>(R.id.btnSaveImg).visibility =
            if (imgWatchWrap!!.isNeedShowButton) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btnSaveImg).setOnClickListener {
            // Without storage permission, an explanation dialog comes first; with it, the request
            // goes straight through.
            if (PermissionChecker.checkSelfPermission(
                    AppCache.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PermissionChecker.PERMISSION_GRANTED
            ) {
                CommonTipDialog.newInstance(
                    "",
                    AppCache.getContext().resources.getString(R.string.save_pic_storage),
                    true,
                    "确定"
                )
                    .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            //说明之前已拒绝过权限
                            if (SpUtil.getInstance(this@PhotoFragment::class.java.simpleName)
                                    .getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
                            ) {
                                CommonTipDialog.newInstance(
                                    "",
                                    mContext.getString(R.string.need_permissiion_tip),
                                    true,
                                    "去授权"
                                )
                                    .setDefaultListener(object :
                                        BaseDialogFragment.SimpleDialogListener() {
                                        override fun onDialogPositiveClick(
                                            dialog: DialogFragment,
                                            any: Any
                                        ) {
                                            // Builds a package:<application id> Uri for the
                                            // details-settings action, which opens this app's own
                                            // settings page where the permission can be granted by
                                            // hand.
                                            val intent =
                                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            val uri =
                                                Uri.fromParts(
                                                    "package",
                                                    activity!!.applicationContext.packageName,
                                                    null
                                                )
                                            intent.data = uri
                                            startActivity(
                                                intent
                                            )
                                        }
                                    }).show(childFragmentManager)

                                // Returning here skips requestStoragePermission, so a user who
                                // denied before is not prompted a second time.
                                return
                            }
                            requestStoragePermission();
                        }
                    }).show(childFragmentManager)

            } else {
                requestStoragePermission()
            }

        }
    }

    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        // The subscription gets a single Boolean: true means granted and leads on to loading and
        // saving, false stores the denial flag and offers the settings route.
        RxPermissions(requireActivity()).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .subscribe { permission ->
                if (permission!!) {
                    // Saves highQuality when it is non-empty, otherwise the thumbnail. Both null
                    // and "" fall back to the thumbnail.
                    ImageLoader.with(context)
                        .load(imgWatchWrap?.highQuality?.takeIf { it.isNotEmpty() } ?: imgWatchWrap?.thumbnail)
                        .into(object : ImageLoadListener {
                            override fun onFail(e: Throwable?) {
                                ToastUtil.showText(context, "保存失败")
                            }

                            override fun onSuccess(bitmap: Bitmap?) {
                                // A null bitmap is dropped with no toast, so neither a failure nor
                                // a success message appears.
                                bitmap?.let { saveBitmapToGallery(it) }
                            }

                        })
                } else {
                    // Storing the denial here is what makes the next save click take the settings
                    // branch in the first dialog's positive handler.
                    SpUtil.getInstance(this@PhotoFragment::class.java.simpleName)
                        .putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
                    CommonTipDialog.newInstance(
                        "",
                        mContext.getString(R.string.need_permissiion_tip),
                        true,
                        "去授权"
                    )
                        .setDefaultListener(object :
                            BaseDialogFragment.SimpleDialogListener() {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri =
                                    Uri.fromParts(
                                        "package",
                                        activity!!.applicationContext.packageName,
                                        null
                                    )
                                intent.data = uri
                                startActivity(
                                    intent
                                )
                            }
                        }).show(childFragmentManager)
                }

            }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The thumbnail is the first picture the page shows; the see-big button is the only path
        // that replaces it.
        ImageLoader.with(context)
            .load(imgWatchWrap?.thumbnail)
            .into(object : ImageLoadListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    requireView().findViewById<PhotoView>(R.id.picture_view)
                        .setImageBitmap(bitmap)
                }

                override fun onFail(e: Throwable?) {
                    ToastUtil.showText(context, "查看图失败")
                }
            })
    }

    /**
     * Inserts a new row into the MediaStore external images collection and writes the bitmap into
     * it as a JPEG at quality 100. If insert returns null, nothing is written and no toast
     * appears.
     */
    fun saveBitmapToGallery(bitmap: Bitmap) {
        // 相册图片记录的 ContentValues
        val resolver: ContentResolver = AppCache.getContext().contentResolver
        val contentValues = ContentValues().apply {
            // The current epoch time in milliseconds gives each save its own display name, unless
            // two saves fall in the same millisecond.
            put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis().toString())
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }

        // 将 Bitmap 写入到文件中
        val imageUri: Uri? =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (imageUri != null) {
            // use closes the stream even if compress throws. The success toast follows compress
            // whatever its return value.
            resolver.openOutputStream(imageUri).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                ToastUtil.showText(context, "已保存到相册")
            }
        }
    }

    /**
     * Only delegates to the superclass; no fragment-specific cleanup happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
