/*
 * Shows the lucky-pan introduction layout with no data binding; findCachedView keeps looked-up
 * views until onDestroyView clears them.
 */
package com.quararen.game.luckypan.page.subpage

import android.os.Bundle
import android.view.View
import com.quararen.frame.FinalFragment
import com.quararen.game.R

/**
 * 幸运大转盘 玩法介绍界面
 */
class FragmentLuckyIntrodu : FinalFragment() {
    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * 缓存findViewById结果
     */
    fun findCachedView(id: Int): View? {
        // The cache map is created lazily on the first miss; stored nulls read as misses, so a
        // view absent from the tree is looked up on each call.
        return cachedViews?.get(id) ?: view?.findViewById<View>(id).also {
            if (cachedViews == null) cachedViews = HashMap()
            cachedViews!![id] = it
        }
    }

    /**
     * 组件销毁时清理缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    fun clearCachedViews() { cachedViews?.clear() }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(view: View?) {
    }

    override fun setViewData(bundle: Bundle?) {
    }

    override fun requestLayoutId(): Int = R.layout.game_fragment_introdu_lucky
}
