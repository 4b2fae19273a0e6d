/*
 * Copies the launching intent's extras into a MyPhotoWatchActivity. "img_lists" goes to imgList
 * and "position" goes to startPosition. ARouter.inject(target) finds this class and calls inject,
 * which casts the target and reads both extras in turn.
 */
package com.galmeto.imglist.photo

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.ImgWatchAble

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"
class `MyPhotoWatchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a MyPhotoWatchActivity, or the cast throws. A null target fails at
        // the !! on the next line.
        val substitute = target as MyPhotoWatchActivity?


        val imgList = substitute!!.intent.
        getSerializableExtra("img_lists") as ArrayList<ImgWatchAble>?
        // the activity keeps its own list when the extra is missing
        if (null == imgList) { Log.e("ARouter::", "The field 'imgs' is null, in class '" + MyPhotoWatchActivity::class.java.getName() + "!") } else { substitute.imgList = imgList }


        // The current field value is the default, so a missing "position" extra keeps
        // startPosition as it was, initially 0.
        substitute.startPosition = substitute.intent.getIntExtra("position", substitute.startPosition)




    }


}
