/*
 * Builds one banner page for a view-pager carousel. onCreateView inflates item_banner and stores
 * it in view, and onBind then casts the item to BannerModel and calls bindBanner, which loads the
 * image and sets a click handler. A click opens WebActivity with the banner's title and href and
 * sends a statistics request through UserReposity with the user id and banner id. onCreateView
 * must run before onBind.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.talbevia.live.R
import com.ibanner.interfaces.ViewPagerHolder
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import web.WebActivity

class BannerHolder : ViewPagerHolder<Any> {
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    override fun onBind(context: Context?, position: Int, `object`: Any?) {
        // A null context throws at the !! operator, and an item that is not a BannerModel throws
        // ClassCastException.
        bindBanner(context!!, position, `object` as BannerModel)
    }

    fun bindBanner(context: Context, i: Int, data: BannerModel) {
        val bannerImage = view.findViewById<ImageView>(R.id.iv_banner_img)
        ImageLoader.with(context).url(data.img).into(bannerImage)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val model = WebTransportModel()
                model.title = data.title
                model.url = data.href
                WebActivity.start(context, model)
                // The request is sent on every click, and its empty callbacks discard both the
                // result and any error.
                ReposityManager.getInstance().obtainReposity(UserReposity::class.java)
                    .liveListStatistics(
                        UserInfoManager.getUserId(), "6",
                        data.id
                    ).subscribe({ }, { })
            }
        })
    }

    override fun onCreateView(context: Context?): View {
        // Inflated with no parent, so the pager attaches it; the reference is kept for bindBanner.
        view = LayoutInflater.from(context).inflate(R.layout.item_banner, null, false)
        return view
    }
}
