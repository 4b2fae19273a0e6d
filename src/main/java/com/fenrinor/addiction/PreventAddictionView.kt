/*
 * Shows a banner that asks the user to fill in anti-addiction verification, based on data fetched
 * per uid from "/live/userAuthInfo" and cached in the companion field addictionModel, which every
 * instance shares. ON_RESUME or setUid starts the request, and setView then hides the view once
 * is_auth is "1" or shows it with the send_coin amount. In the half type, ivHalf slides in only
 * after checkStartAnimal marks the view attached and a model exists; hasShow keeps the slide from
 * replaying. The companion's checkAddiction and checkAddictionAuth give other callers the same
 * request.
 */
package com.fenrinor.addiction

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.renovace2.Renovace
import com.quararen.renovace2.ResultCallback
import com.quararen.ut.helper.ActivityManager

/**防沉迷走马灯 */
class PreventAddictionView : FrameLayout, LifecycleObserver {

    /**展示类型 */
    private val typeHalf = 101
    private var type: Int = typeHalf
    private var hasResume = false
    private var hasShow = false
    /**
     * Set only by checkStartAnimal, so setView never starts the slide before the host confirms
     * attachment.
     */
    private var hasSureAttach = false
    /**UI相关 */
    private var tranx: ObjectAnimator? = null
    private var uid: String = ""
    private var isDestroy = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        initViewView(attrs)
    }
    private fun initViewView(attrs: AttributeSet?) {
        val aty: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PreventAddictionView)
        // The default 100 differs from typeHalf, so a view without this attribute uses the llMatch
        // layout.
        type = aty.getInt(R.styleable.PreventAddictionView_addiction_type, 100)
        aty.recycle()
        //插入布局
        val view = LayoutInflater.from(context).inflate(R.layout.view_addiction_match, this, false)
        addView(view)
        if (type == typeHalf) {
            findViewById<ImageView>(R.id.ivHalf).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llMatch).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivHalf).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMatch).visibility = View.VISIBLE
        }
        //点击跳认证页面
        findViewById<ImageView>(R.id.ivHalf).setOnClickListener {
            // A click opens the page only when the view was built with an Activity context;
            // otherwise it does nothing.
            if (context is Activity) startEditAddiction(context)
        }

        findViewById<LinearLayout>(R.id.llMatch).setOnClickListener {
            if (context is Activity) startEditAddiction(context)
        }
    }

    /**
     * 设置uid
     */
    fun setUid(uid: String) {
        this.uid = uid
        // A cached model whose uid differs from the new one is dropped so another account's data
        // is not shown; a matching model is rendered at once below.
        if(addictionModel?.uid != uid) addictionModel = null
        // If ON_RESUME came before a uid was set, onResume returned early with no request, so the
        // fetch is started here.
        if (hasResume) onResume()
        addictionModel?.also { setView(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        hasResume = true
        if (TextUtils.isEmpty(uid)) return
        // jump is false, so this only refreshes the cache and never opens the verification page.
        checkAddictionFore(false, uid) { onAuthResult(it) }
    }


    private fun onAuthResult(b: Boolean?) {
        // Null means a non-200 code or a network error; both true and false re-render, since the
        // cache was updated first.
        b ?: return
        // A response that arrives after ON_DESTROY must not touch the view.
        if (isDestroy) return
        setView(addictionModel!!)
    }

    //防止跳切换页面时相关显隐还原
    fun checkResetVisbility() {
        val addModel = addictionModel ?: return
        if (isDestroy) return
        setView(addModel)
    }

    //确认已附加，尝试开始动画
    fun checkStartAnimal() {
        hasSureAttach = true
        startAnim()
    }

    //复原位移
    fun resetTranslationX() {
        findViewById<ImageView>(R.id.ivHalf).translationX = -1000f
    }


    private fun startAnim() {
        // The slide runs only when visible, of the half type, with a model loaded and is_auth not
        // "1".
        if (visibility != View.VISIBLE) return
        if (type != typeHalf) return
        val addModel = addictionModel ?: return
        if (addModel.is_auth == "1") return
        // The slide runs from minus the image width to 0; for a width of 300 it moves from -300 to
        // 0 over 1000 ms, overshooting past 0 before it settles.
        val width = findViewById<ImageView>(R.id.ivHalf).width.toFloat()
        tranx = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivHalf), "translationX", -width, 0f)
        tranx?.apply {
            duration = 1000
            interpolator = OvershootInterpolator()
            start()
        }
        hasShow = true
    }


    private fun setView(addictionModel: AddictionModel) {
        if (addictionModel.is_auth == "1") {
            visibility = View.GONE
        } else {
            // startAnim runs before visibility is set to VISIBLE, so it only animates if the view
            // was already visible; otherwise hasShow stays false and a later setView tries again.
            if (type == typeHalf && hasSureAttach && !hasShow) {
                startAnim()
            }
            visibility = View.VISIBLE
        }
        // send_coin is inserted inside a font tag, so Html.fromHtml shows the amount in that
        // color.
        val html = "点击填写防沉迷认证信息，立即领取<font color='#F6FF6A'>  ${addictionModel.send_coin}</font>金币  "
        val parseHtml = Html.fromHtml(html)
        findViewById<TextView>(R.id.tvGetCoinTip).text = parseHtml
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops a running slide, and isDestroy makes later fetch callbacks and checkResetVisbility
        // return early.
        tranx?.cancel()
        isDestroy = true
    }


    companion object {
        /**跳页面 */
        fun startEditAddiction(context: Context) {
            context.startActivity(Intent(context, AddicationActivity::class.java))
        }
        /**缓存useModel，和uid */
        var addictionModel: AddictionModel? = null
        /**
         * 主动查询防沉迷信息
         * jump 可以根据是否仅要拉数据 还是要跳页面
         */
        private fun checkAddictionFore(jump: Boolean, uid: String, call: (Boolean?) -> Unit) {
            Renovace.formPost().path("/live/userAuthInfo").param("uid", uid).execute(object : ResultCallback<Model<AddictionModel>>() {
                override fun onSuccess(result: Model<AddictionModel>) {
                    Log.d("PreventAddictionView", "onSuccess${result.data.is_auth}")
                    if (result.code != 200) {
                        call(null)
                        return
                    }
                    // Stamping the requested uid on the data lets setUid and checkAddiction tell
                    // whose cache this is.
                    result.data.uid = uid
                    addictionModel = result.data
                    // The callback gets true unless is_new is "1", and it runs before any page
                    // jump.
                    call(addictionModel?.is_new != "1")
                    if(addictionModel?.is_new == "1" && jump){
                        // The companion has no context, so the page opens from the current
                        // activity; nothing happens if there is none.
                        var activity = ActivityManager.getInstance().currentActivity()
                        if(activity != null) startEditAddiction(activity)
                    }
                }

                override fun onError(code: Int, err: Throwable?) {
                    super.onError(code, err)
                    Log.d("PreventAddictionView", "err  " + err?.message)
                    // Errors report null, the same as a non-200 code.
                    call(null)
                }
            })
        }

        /**
         * 获取防沉迷状态
         * 是否请填写防沉迷信息
         * 1-0 ,调用回调，拉数据
         */
        fun checkAddiction(uid: String, call: (Boolean?) -> Unit) {
            addictionModel?.apply {
                //有值，直接返回
                if(is_new != "1" && uid == this.uid) {
                    call(true)
                    return
                }
            }
            checkAddictionFore(true, uid, call)
        }

        /**
         * 获取防沉迷状态
         * 是否已认证
         * 1-0 ,调用回调，拉数据
         */
        fun checkAddictionAuth(uid: String, call: (Boolean?) -> Unit) {
            // This always fetches, never reads the cache first, and never opens the page.
            checkAddictionFore(false, uid, call)
        }
    }
}
