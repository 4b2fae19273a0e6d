/*
 * A view model for a user's album that loads paged photos and videos, queues new ones for upload
 * and deletes selected ones. Loaded pages are merged with items still held by UploadQueenHelper,
 * so pending uploads appear alongside server data. New videos are compressed first unless already
 * marked compressed, then queued; images are queued directly. The upload listener is registered at
 * construction and forwards each queued item's changes to uploadLiveData, and the helper is
 * released in onCleared.
 */
package com.galmeto.imglist.album

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.vincent.videocompressor.video.VideoCompress
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Response

class UserAlbumVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val listUserPhotoVideoLiveData by lazy { MutableLiveData<List<PhotoOrVideoBeen?>?>() }
    val delUserVideoPhotoLiveData by lazy { MutableLiveData<Boolean>() }
    val uploadLiveData by lazy { MutableLiveData<PhotoOrVideoBeen?>() }

    // Forwards every upload state change of the queued items to uploadLiveData
    val uploadListener = object : UploadQueenHelper.UploadListenerWrap {
        override fun onUploadSuccess(item: PhotoOrVideoBeen, response: Response?) {
            uploadLiveData.postValue(item)
        }

        override fun onUploadError(item: PhotoOrVideoBeen, error: Throwable?) {
            super.onUploadError(item, error)
            uploadLiveData.postValue(item)
            // An upload error also hides the loading indicator.
            showLoadingLiveData.postValue(false)
        }

        override fun onUploadProgress(item: PhotoOrVideoBeen, uploadCount: Long, count: Long, isFinish: Boolean) {
            super.onUploadProgress(item, uploadCount, count, isFinish)
            uploadLiveData.postValue(item)
        }
    }

    init {
        UploadQueenHelper.addUploadListener(uploadListener)
    }


    override fun onCleared() {
        super.onCleared()
        // Releases the shared upload helper when this view model ends.
        UploadQueenHelper.release()
    }

    fun addUserVideo(video: PhotoOrVideoBeen) {
        video.albumType = AlbumType.TypeVideo
        video.upLoadProcess = 0
        video.uploadStatus = UploadStatus.Waiting
        // Posted before compression so the UI can show the video at once as Waiting with zero
        // progress.
        uploadLiveData.postValue(video)
        if (!video.isCompress) {
            // Compress off the main thread before queuing the upload
            GlobalScope.launch(Dispatchers.IO) {
                // The path is replaced with the compressor's output before queuing, so the queue
                // uploads the compressed file.
                video.path = VideoCompress.compressVideo(video.path)
                UploadQueenHelper.addToQueue(video)
            }
        } else {
            UploadQueenHelper.addToQueue(video)
        }
    }

    @SuppressLint("CheckResult")
    fun addUserImg(img: PhotoOrVideoBeen) {
        img.albumType = AlbumType.TypeImg
        UploadQueenHelper.addToQueue(img)
        uploadLiveData.postValue(img)
    }

    @SuppressLint("CheckResult")
    fun loadUserPhotoVideos(page: Int, type: AlbumType, pageSize: Int) {
        getRepo(UserReposity::class.java)
            .listUserPhotoVideo(UserInfoManager.userId, page, type.strValue, pageSize)
            .subscribe(Consumer {
                // Server items come first and queued uploads are appended after them; for example,
                // 10 loaded items plus 2 queued ones give a 12-item list with the queued pair
                // last.
                val list = it as List<PhotoOrVideoBeen?>

                val newList2 = arrayListOf<PhotoOrVideoBeen?>()
                newList2.addAll(list)
                newList2.addAll(UploadQueenHelper.getQueueList())
                listUserPhotoVideoLiveData.value = newList2
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast()
                // On failure the queued uploads are still shown alone, and null is posted only
                // when the queue is empty.
                val tempList = UploadQueenHelper.getQueueList()
                if (tempList.isEmpty()) {
                    listUserPhotoVideoLiveData.value = null
                } else {
                    listUserPhotoVideoLiveData.value = tempList
                }
            })
    }


    @SuppressLint("CheckResult")
    fun deleteUserPhotoVideos(idList: ArrayList<PhotoOrVideoBeen>, type: AlbumType) {
        // Items are split by status into two comma-joined id strings: status "2" goes to ids and
        // status "1" goes to deleIds, and any other status is skipped. For example, statuses 1, 2,
        // 1 with ids a, b, c give deleIds "a,c" and ids "b".
        var ids = ""
        var deleIds = ""
        idList.forEach { photoOrVideoBeen ->
            if (photoOrVideoBeen.status == "1") {
                deleIds += if (deleIds.isEmpty()) photoOrVideoBeen.id else ",${photoOrVideoBeen.id}"

            }
            if (photoOrVideoBeen.status == "2") {
                ids += if (ids.isEmpty()) photoOrVideoBeen.id else ",${photoOrVideoBeen.id}"

            }
        }
        getRepo(UserReposity::class.java)
            .delUserVideoPhoto(UserInfoManager.userId, ids, deleIds, type.strValue)
            .withShowLoading(this)
            .subscribe(Consumer {
                // true signals a successful delete, and the error branch posts false.
                delUserVideoPhotoLiveData.value = true
            }, Consumer {
                delUserVideoPhotoLiveData.value = false
                it?.message?.asToast()
                it?.printStackTrace()
            })
    }
}
