/*
 * Lets an Activity get an image from the gallery or the camera, and optionally a 1:1 crop, as a
 * File. `getPhotoLib` and `requestPermissionCamera` check permissions and then launch the pick or
 * capture Intent, each under its own request code. The host must pass its results to
 * `onActivityResult`, which sends them through `checkNeedCrop`. That call either returns a File
 * now or launches the crop Intent, whose result then arrives under `REQUESTCODELOAD`. The
 * singleton's mutable fields `isNeedCrop`, `takePicTureUri` and `cropUri` carry state between
 * launching an Intent and handling its result, so only one flow should run at a time.
 */
package com.galmeto.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.ImagePemissionDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @description 获取相册相机图片
 */

object PhotoUtil {
    /**
     * Request code for the camera capture; onActivityResult reads the image from takePicTureUri
     * when this code returns.
     */
    val REQUESTCODESTORAGE = 501
    /**
     * Request code for the gallery pick (ACTION_PICK), not for the crop, despite its name.
     */
    val REQUESTCODECROUP = 502
    /**
     * Request code for the crop Intent; its result is read from cropUri and saved as a JPEG.
     */
    val REQUESTCODELOAD = 503
    /**
     * Permission type tags; checkPermission takes one as permissionType but does not read it.
     */
    const val PERMISSION_CAMERA = 0
    const val PERMISSION_STORAGE = 1

    /**
     * 默认存储文件，
     */
    var takePicTureUri: Uri? = null

    /**
     * 默认存储文件，
     */
    val PHOTO_FILE_NAME = "temp_photo${System.currentTimeMillis()}.jpg"

    /**
     * 裁剪输出的uri
     */
    var cropUri: Uri? = null
    /**
     * Launches a square crop of uri whose output goes to cropUri; nothing is launched if
     * createImageFile returns null. The file name has the form IMG_<yyyyMMdd_HHmmss>_CROP.jpg.
     */
    fun crop(uri: Uri, activity: Activity) {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_CROP" + ".jpg"
        val f: File? = createImageFile(activity, imageFileName)
        if (f != null) {
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra("crop", "true")
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 500)
            // Asks for a 500x500 crop output, which matches the 1:1 aspect above.
            intent.putExtra("outputY", 500) //输出图片的格式

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)

            // From API 30 (R) up, the output is a new MediaStore entry. Below that, it is a file
            // Uri to the file from createImageFile, so f is only used for the null check on R and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//大于Android 10
                val values = ContentValues()
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

                // The crop output is a new MediaStore entry in the shared Pictures folder.
                cropUri = activity.contentResolver
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
            } else {
                cropUri = Uri.fromFile(f)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
            }
            // The result comes back to onActivityResult under REQUESTCODELOAD, which reads the
            // image from cropUri.
            activity.startActivityForResult(intent, REQUESTCODELOAD)
        }
    }

    /**
     * Set by the entry points and read later in checkNeedCrop when a pick or capture result
     * arrives. The overload of requestPermissionCamera that takes func does not set it, so that
     * flow keeps the last value.
     */
    private var isNeedCrop: Boolean = false
    /**
     * 获取系统相册
     */
    @SuppressLint("CheckResult")
    fun getPhotoLib(activity: FragmentActivity, isCropNeed: Boolean = false) {
        // Stored before any dialog or permission request, because the result comes back much later
        // through onActivityResult.
        isNeedCrop = isCropNeed
        val hasPermission =
            PermissionChecker.checkSelfPermission(
                AppCache.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        // Without storage permission, an explanatory dialog comes first and the request starts
        // only after its positive button is tapped; with the permission already granted, the
        // request runs at once and its grant callback opens the album.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            CommonTipDialog.newInstance(
                "",
                AppCache.getContext().resources.getString(R.string.upload_pic_storage),
                true,
                "确定"
            ).setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    checkPermission(
                        activity,
                        arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_STORAGE
                    ) { getSystemPhotoAlbum(activity) }
                }
            }).show(activity.supportFragmentManager)
        } else {
            checkPermission(
                activity,
                arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_STORAGE
            )
            { getSystemPhotoAlbum(activity) }
        }
    }

    /**
     * Only the first permission in the list keys the stored denial flag and the fast-path check,
     * though the whole list is passed to PermissionHelper.
     */
    private fun checkPermission(
        activity: FragmentActivity,
        permissionListsFile: java.util.ArrayList<String>,
        permissionType: Int,
        func: () -> Unit
    ) {
        // Once any request for this permission has been denied, the flag keyed by its name stays
        // true. From then on, while it is still not granted, the request is skipped and the user is
        // pointed to settings or shown a toast. No shown code clears the flag.
        if (SpUtil.getInstance(PhotoUtil::class.java.name)
                .getBoolean(permissionListsFile[0], false) &&
            PermissionChecker.checkSelfPermission(
                activity,
                permissionListsFile[0]
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val gotoappTip: String = activity.getString(R.string.need_permissiion_tip)
            // The settings dialog is shown only when the tip text contains this phrase; any other
            // text becomes a toast. In both cases the request is skipped.
            if (gotoappTip.contains("需要权限，请在「设置」-「系统设置」")) {
                CommonTipDialog.newInstance(
                    "",
                    gotoappTip,
                    true,
                    "去授权"
                ).setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        gotoPermission(activity)
                    }
                }).show(activity.supportFragmentManager)
            } else {
                ToastUtil.showText(AppCache.getContext(), gotoappTip)
            }
            return
        }
        // func runs only from onGranted, so callers put the follow-up action in func.
        val permissionHelper = PermissionHelper(activity)
        permissionHelper.request(
            permissionListsFile.iterator(),
            object : PermissionCallback {
                override fun onGranted() {
                    func()
                }

                override fun onDenied(
                    permission: String?,
                    tips: String
                ) {
                    super.onDenied(permission, tips)
                    // The denial flag is written before any dialog. On the next call,
                    // checkPermission takes its early branch and skips the system prompt while the
                    // permission is still missing.
                    SpUtil.getInstance(PhotoUtil::class.java.name)
                        .putBoolean(permissionListsFile[0], true)
                    // If tips lacks the settings phrase, nothing is shown to the user beyond what
                    // the super call does.
                    if (tips.contains("需要权限，请在「设置」-「系统设置」")) {
                        CommonTipDialog.newInstance(
                            "",
                            tips,
                            true,
                            "去授权"
                        ).setDefaultListener(object :
                            BaseDialogFragment.SimpleDialogListener() {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                super.onDialogPositiveClick(dialog, any)
                                gotoPermission(activity)
                            }
                        }).show(activity.supportFragmentManager)
                    }


                }


            })
    }

    /**
     * Opens this app's details page in the system settings, using a package: Uri built from the
     * app's package name, so the user can grant permissions by hand.
     */
    private fun gotoPermission(activity: FragmentActivity) {
        //判断拒绝时，跳转到API设置界面
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts(
            "package",
            activity.applicationContext.packageName, null
        )
        intent.data = uri
        activity.startActivity(intent)
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, isCropNeed: Boolean = false) {
        isNeedCrop = isCropNeed
        if (PermissionChecker.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ImagePemissionDialog(activity).show(activity.supportFragmentManager)
        } else {
            val rxPermissions = RxPermissions(activity)
            rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        getSystemCamera(activity)
                    }
                }
        }
    }

    /**
     * Shared by both camera flows: replaces the StrictMode VM policy and then requests storage
     * permission before continuing.
     */
    private fun getSystemCamera(activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        val rxPermissions = activity?.let { RxPermissions(it) }
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean: Boolean ->
                if (aBoolean) {
                    // setFilePath must run before the Intent is built, because EXTRA_OUTPUT reads
                    // takePicTureUri, which setFilePath assigns.
                    setFilePath(activity)
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicTureUri)
                    activity?.startActivityForResult(intent, REQUESTCODESTORAGE)
                } else {
                    Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Sets takePicTureUri to where the camera should write: a new MediaStore entry in Pictures on
     * API 30 and later, otherwise a file Uri in the capture directory.
     */
    private fun setFilePath(activity: Activity) {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_$timeStamp.jpg"

        val f = createImageFile(activity, imageFileName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//大于Android 10
            val values = ContentValues()
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            takePicTureUri = activity!!.contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            takePicTureUri = Uri.fromFile(f)
        }
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, func: () -> Unit) {
        val rxPermissions = activity?.let { RxPermissions(it) }
        rxPermissions!!.request(Manifest.permission.CAMERA)
            .subscribe { aBoolean: Boolean ->
                if (aBoolean) {
                    getSystemCamera(activity, func)
                }
            }
    }

    @SuppressLint("CheckResult")
    fun getSystemCamera(activity: FragmentActivity, func: () -> Unit) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        val rxPermissions = activity?.let { RxPermissions(it) }
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean: Boolean ->
                if (aBoolean) {
                    func()
                } else {
                    Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * 判断是否有SD卡
     */
    private fun hasSdcard(): Boolean {
        // True only for MEDIA_MOUNTED; read-only mounts and every other state give false.
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    /**
     * The result comes back under REQUESTCODECROUP, and its data Uri is the picked image.
     */
    private fun getSystemPhotoAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        activity.startActivityForResult(intent, REQUESTCODECROUP)
    }

    /**
     * Turns a Uri into a file path. A missing scheme or file: gives uri.path, and content: gives
     * the DATA column of the first row. Any other scheme, an empty cursor, a missing column or a
     * null uri gives null.
     */
    private fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (null == uri) return null
        val scheme: String? = uri.scheme
        var data: String? = null
        if (scheme == null) {
            data = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor: Cursor? = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }

    /**
     * Returns null for codes it does not handle, for a result other than RESULT_OK, and whenever a
     * crop is started. In a crop flow the caller gets null for the pick or capture result and
     * receives the File on the later REQUESTCODELOAD result.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        context: Context,
        photoId: String = ""
    ): File? {
        if (requestCode == REQUESTCODECROUP && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // If data is null, this branch falls through to the final return null.
                val uri = data.data ?: return null
                return checkNeedCrop(context as Activity, uri)
            }
        } else if (requestCode == REQUESTCODESTORAGE && resultCode == Activity.RESULT_OK) {
            // The camera writes to the EXTRA_OUTPUT Uri, so the image is read from takePicTureUri,
            // falling back to the result Intent's data when no capture Uri is stored.
            if (data == null || data.data == null) {
                // takePicTureUri takes priority over the Intent's data Uri; if both are null, the
                // method returns null.
                takePicTureUri?.let { return checkNeedCrop(context as Activity, it) }
            } else {
                return checkNeedCrop(context as Activity, takePicTureUri ?: data.data!!)
            }
        } else if (requestCode == REQUESTCODELOAD && resultCode == Activity.RESULT_OK) {
            // Clears the capture Uri at the end of a crop flow so a later capture result does not
            // reuse it.
            takePicTureUri = null
            val uri = cropUri ?: return null
            val bitmapLoad: Bitmap? = getBitmapFromUri(context, uri)
            val fileName: String? =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/Pic"

            val dir = File(fileName)
            if (!dir.exists()) {
                //先判断文件夹是否存在，不存在则创建
                dir.mkdirs()
            }
            // The saved file is named by the current millisecond, for example 1700000000000.jpg,
            // inside the Pic directory under the app's external Pictures folder.
            val file = File(dir.toString() + "/" + System.currentTimeMillis() + ".jpg")
            val out = FileOutputStream(file.getPath())
            // JPEG at quality 50. The stream is closed on both paths; a null bitmap or a failed
            // compress returns null but leaves the empty file on disk.
            if (bitmapLoad != null && bitmapLoad.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                out.close()
            } else {
                out.close()
                return null
            }
            return file
        }
        return null
    }

    /**
     *图片转换
     */
    fun getBitmapFromUri(context: Context, uri: Uri?): Bitmap? {
        try {
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri!!, "r")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
            val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            parcelFileDescriptor.close()
            return image
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * With cropping on, this only starts the crop and returns null. Otherwise it returns the Uri's
     * real file path when one resolves, else it copies the content into a new capture-directory
     * file and returns that file.
     */
    private fun checkNeedCrop(context: Activity, uri: Uri): File? {
        if (isNeedCrop) {
            crop(uri, context)
            return null
        } else {
            val realPath = getRealFilePath(context, uri)
            if (realPath != null) return File(realPath)
            // The file is named by milliseconds, for example IMG_1700000000000.jpg. A null from
            // createImageFile or openInputStream returns null.
            val f = createImageFile(context, "IMG_${System.currentTimeMillis()}.jpg") ?: return null
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(f).use { input.copyTo(it) }
            } ?: return null
            return f
        }
    }

    /**
     * Builds <external files Pictures>/capture/<fileName> and creates the directory if needed.
     * Only the File object is returned; the file itself is created when something writes to it.
     * Exceptions are printed and give null.
     */
    fun createImageFile(context: Context, fileName: String): File? {
        var imageFile: File? = null
        try {
            val pictureDir: File? = (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            val temDir = File("${pictureDir?.absoluteFile}${File.separator}${"capture"}")
            if (!temDir.exists()) {
                temDir.mkdirs()
            }
            imageFile = File("${temDir.absolutePath}${File.separator}${fileName}")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imageFile
    }
}
