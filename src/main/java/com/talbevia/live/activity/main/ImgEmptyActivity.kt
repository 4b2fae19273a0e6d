/*
 * Shows one live item's cover image full-size and closes when that image is tapped. The LiveModel
 * arrives as the "liveModel" parcelable extra and is read in onStart rather than onCreate, so the
 * image and its shared-element transition name are set again each time the activity restarts.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel

@Route(path = "/main/Test")
class ImgEmptyActivity : AppCompatActivity() {
    var liveModel:LiveModel?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_empty)
        findViewById<ImageView>(R.id.imageView11)
            .setOnClickListener {
                finish()
            }
    }

    override fun onStart() {
        super.onStart()
        val liveModel=intent.getParcelableExtra<LiveModel>("liveModel")
        this.liveModel=liveModel
        // The !! throws if the "liveModel" extra is absent.
        val img=this.liveModel!!.cover
        ImageLoader.with(this).load(img).placeholder(R.drawable.default_square_middle)
            .into(findViewById<ImageView>(R.id.imageView11))
        ViewCompat.setTransitionName(findViewById<ImageView>(R.id.imageView11), liveModel?.cover)

    }

}
