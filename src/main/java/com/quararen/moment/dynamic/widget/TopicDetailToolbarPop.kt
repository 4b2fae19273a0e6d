/*
 * Shows a drop-down panel for choosing how topic details are sorted. Two mutually exclusive toggle
 * options set type between them. show slides the content in and fades the shade in, and hide runs
 * the reverse animations. Only the end of the content's out animation makes the view GONE. Confirm
 * passes type to onConfirm and hides, while tapping the exterior only hides.
 */
package com.quararen.moment.dynamic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.quararen.moment.R
import com.quararen.moment.dynamic.TopicDetailsVm

class TopicDetailToolbarPop(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener, Animation.AnimationListener, LifecycleObserver {

    private var topInAnim: Animation
    private var topOutAnim: Animation
    private var shadeInAnim: Animation
    private var shadeOutAnim: Animation
    var type: String
    private var shown: Boolean = false
    private var onConfirmListener: ((String) -> Unit)? = null
    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.popupwindow_topic_screen, null, false)
        addView(inflate)
        topInAnim = AnimationUtils.loadAnimation(context, R.anim.top_pop_in)
        topOutAnim = AnimationUtils.loadAnimation(context, R.anim.top_pop_out)
        shadeInAnim = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_in)
        shadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_out)

        // Only the content's out animation has this listener, so onAnimationEnd fires when hiding
        // finishes. The in animations and shadeOutAnim end without changing visibility.
        topOutAnim.setAnimationListener(this)

        initListeners()
        // With nothing picked, type is the default sort (new).
        type = TopicDetailsVm.sortNew
    }


    public var onConfirm: ((String) -> Unit)?
    get() {
        return onConfirmListener
    }
        set(value) {
            onConfirmListener = value
        }

    /**
     * Setting this changes only the flag: no animation runs and visibility is untouched, yet show
     * and hide decide what to do from it.
     */
    var shownState: Boolean
    get() {
        return shown
    }
    set(value) {
        shown = value

    }

    private fun initListeners() {
        findCachedView(R.id.confirm)?.apply {
            (this as? TextView)?.setOnClickListener(this@TopicDetailToolbarPop)
        }

        findCachedView(R.id.exterior)?.apply {
            setOnClickListener(this@TopicDetailToolbarPop)
        }

        (findCachedView(R.id.rbLike) as TextView).setOnClickListener(object : OnClickListener {
            // Clears rbHot, then toggles rbLike. From unselected, it selects rbLike and sets type
            // to sortLike; from selected, it deselects it and falls back to sortNew. Type is
            // computed from the selection before the toggle.
            override fun onClick(v: View) {
                findCachedView(R.id.rbHot)?.apply {
                    this.isSelected = false
                }

                type =  if ((findCachedView(R.id.rbLike))?.isSelected == true) TopicDetailsVm.sortNew else TopicDetailsVm.sortLike
                findCachedView(R.id.rbLike)?.isSelected = (findCachedView(R.id.rbLike))?.isSelected == false
            }


        })

        (findCachedView(R.id.rbHot) as TextView).setOnClickListener(object : OnClickListener {
            // Mirrors the rbLike handler, using sortFine. At most one option is selected, and none
            // selected means sortNew.
            override fun onClick(v: View) {
                findCachedView(R.id.rbLike)?.apply {
                    this.isSelected = false
                }

                type =  if ((findCachedView(R.id.rbHot))?.isSelected == true) TopicDetailsVm.sortNew else TopicDetailsVm.sortFine
                findCachedView(R.id.rbHot)?.isSelected = (findCachedView(R.id.rbHot))?.isSelected == false
            }

        })
    }

    /**
     * Calling show while shown closes the pop instead. An option is preselected only when
     * currentType differs from the default sort (new).
     */
    fun show(currentType: String) {
        // Type and both selections are reset before the shown check. A call that closes the pop
        // therefore also drops any toggles that were not confirmed.
        type = currentType
        findCachedView(R.id.rbLike)?.isSelected = false
        findCachedView(R.id.rbHot)?.isSelected = false
        if (shown) {
            hide()
            return
        }

        // Being VISIBLE while not shown means hide's out animation has not ended yet. show then
        // does nothing, and the options stay cleared.
        if (visibility == View.VISIBLE) return
        if (currentType != TopicDetailsVm.sortNew) {
            if (currentType == TopicDetailsVm.sortLike) {
                findCachedView(R.id.rbLike)?.isSelected = true
            } else if (currentType == TopicDetailsVm.sortFine) {
                findCachedView(R.id.rbHot)?.isSelected = true
            } else {
                // Any other value shows with nothing selected, yet type keeps that value until a
                // toggle changes it.
                findCachedView(R.id.rbLike)?.isSelected = false
                findCachedView(R.id.rbHot)?.isSelected = false
            }

        }
        // Visibility is raised before the in animations start, so the views are visible while they
        // animate.
        visibility = View.VISIBLE
        findCachedView(R.id.content)?.apply {
            this.startAnimation(topInAnim)
        }
        findCachedView(R.id.shade)?.apply {
            this.startAnimation(shadeInAnim)
        }
        shown = true
    }

    fun hide() {
        // shown drops to false at once, but visibility stays VISIBLE until topOutAnim ends and
        // onAnimationEnd hides the view. The shade animation starts only if the content view is
        // found.
        if (!shown) return
        findCachedView(R.id.content)?.apply {
            this.startAnimation(topOutAnim)
            findCachedView(R.id.shade)?.apply {
                this.startAnimation(shadeOutAnim)
            }
        }
        shown = false
    }

    @SuppressLint("ResourceAsColor")
    override fun onClick(v: View?) {
       when(v?.id) {
           R.id.confirm -> {
               // Hands the current type to the listener, if one is set, then closes. The exterior
               // branch closes without notifying.
               onConfirmListener?.let { it(type) }
               hide()
           }

           R.id.exterior -> {
               this.hide()
           }

       }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // Reached only for topOutAnim, the one animation that has this listener.
        visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {

    }





    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created lazily. A found view is cached per id, while a null result is stored but
     * looked up again on the next call, because null falls through the elvis.
     */
    fun findCachedView(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it })[id]
            ?: findViewById<View?>(id).also { viewCache!![id] = it }
    }

    /**
     * 清理缓存的View
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
