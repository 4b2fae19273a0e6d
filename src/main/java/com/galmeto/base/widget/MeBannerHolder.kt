/*
 * Builds and binds one banner page for a pager. onCreateView inflates the page and keeps it in a
 * field, and onBind fills that same view with an image and a click action, so onCreateView must
 * run before onBind on each holder. A click either opens a route, or opens a web page and reports
 * the click.
 */
package com.galmeto.base.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.ibanner.interfaces.ViewPagerHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.R
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter

import web.WebActivity

class MeBannerHolder : ViewPagerHolder<BannerModel> {
    lateinit var view: View
    override fun onCreateView(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.item_banner2, null, false)
        return view
    }

    override fun onBind(context: Context, position: Int, data: BannerModel) {
        val wpbanner = view.findViewById<View>(R.id.wp_banner_img) as SimpleWebpView
        if (!TextUtils.isEmpty(data.img)) {
            // A non-empty URL containing "webp" anywhere is played as an animation, and other URLs
            // go through the image loader. An empty URL falls back to a nonzero local resource;
            // otherwise nothing is loaded.
            if (data.img.contains("webp")) {
                wpbanner.loadNet(data.img)
                wpbanner.setAutoPlay(true)
            } else {
                ImageLoader.with(context).load(data.img).into(wpbanner)
            }
        }else if(data.imgRes!=0){
            wpbanner.loadRes(data.imgRes)
            wpbanner.setAutoPlay(true)
        }

        view.setOnClickListener {
            // Only banners whose onclick is "1" react; the listener is set on the others too, but
            // it does nothing for them.
            if ("1" == data.onclick) {

                if ("openAristocratic" == data.href) {
                    val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type",5)
                            .withInt("pageVipLevel",1)
                    PRouter.navigate(context, postcard)

                } else {
                    val wtModel = WebTransportModel()
                    wtModel.title = data.title
                    wtModel.url = data.href
                    WebActivity.start(context, wtModel)
                    //埋点 统计 点击量
                    if (data.id != null) {
                        // Both callbacks are empty, so the report's result and any error are
                        // dropped without affecting the page that was opened.
                        ReposityManager
                                .getInstance()
                                .getRepo(UserReposity::class.java)
                                .liveListStatistics(
                                        UserInfoManager.getUserId(),
                                        "6",
                                        data.id
                                )
                                .subscribe({ }, { })
                    }
                }
            }

        }

    }


}
