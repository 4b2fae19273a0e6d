/*
 * Base for screens backed by a view model. onCreate builds the layout, either as it is or under
 * the toolbar from base_activity_toolbar, then creates the VM from the subclass's type argument
 * and the intent extras. It wires the VM's toast and loading LiveData to a toast and a loading
 * dialog before any subclass hook runs. Only one loading dialog is held in loadDialog: showing a
 * new one replaces the old, and onDestroy dismisses it. setTitle and setTitleTextColor go to the
 * centred title or to the toolbar, whichever exists.
 */
package com.galmeto.base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quararen.permission.PermissionHelper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.widget.createLoadingDialog
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * Builds the screen in a fixed order: onActivityCreateStart, the content (under a toolbar when
 * isToolBarEnable), the view model, initView, setViewData, observeLiveData, onStartupDone.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), IActivityHandler {

    /**
     * Set in onCreate after the content view and before initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    /**
     * The subclass's own layout, never the toolbar container. It is passed to initView.
     */
    protected lateinit var mRootView: View

    @JvmField
    protected var mToolbar: Toolbar? = null

    /**
     * The private setter means only showLoadDialog and hideLoadDialog change it.
     */
    protected var loadDialog: Dialog? = null
        private set

    /**
     * Set only when the title is centred; while it is set, setTitle writes here instead of to the
     * toolbar.
     */
    private var titleView: TextView? = null

    /**
     * Built on first use so that toolbar never returns null. It is not added to any layout, so
     * changes made to it are not shown.
     */
    private val detachedToolbar: Toolbar by lazy { Toolbar(this) }

    /** The toolbar on screen, or a detached one when isToolBarEnable is false. */
    val toolbar: Toolbar
        get() = mToolbar ?: detachedToolbar

    val supportFM: FragmentManager
        get() = supportFragmentManager

    override val activityContext: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onActivityCreateStart()
        // Must come before initView, which receives mRootView.
        setupContentView()
        if (isSupportDark()) {
            applyLightStatusBar()
        }
        @Suppress("UNCHECKED_CAST")
        val vmClass = viewModelClassOf(javaClass, BaseActivity::class.java) as Class<VM>
        // The factory receives the intent extras, so the view model can read the launch arguments.
        // ViewModelProvider gives back the same instance after a configuration change.
        viewModel = ViewModelProvider(this, ViewModelFactory(application, intent.extras)).get(vmClass)
        // Observed before the subclass hooks, so a toast or loading state posted from initView is
        // shown.
        observeBaseLiveData()
        initView(mRootView)
        setViewData(savedInstanceState)
        observeLiveData()
        onStartupDone()
    }

    override fun onDestroy() {
        // Dismisses the dialog before the window is destroyed.
        hideLoadDialog()
        super.onDestroy()
    }

    protected abstract fun requestLayoutId(): Int

    protected open fun initView(contentView: View?) {}

    protected open fun setViewData(savedInstanceState: Bundle?) {}

    protected open fun observeLiveData() {}

    protected open fun isToolBarEnable(): Boolean = true

    protected open fun isTitleCenter(): Boolean = false

    /** True gives a white status bar with dark icons. */
    protected open fun isSupportDark(): Boolean = false

    protected open fun onActivityCreateStart() {}

    protected open fun onStartupDone() {}

    /** The toolbar's menu, 0 for none. */
    protected open fun requestMenuId(): Int = 0

    protected open fun onMenuItemClick(item: MenuItem?): Boolean = false

    val permissionHelper: PermissionHelper
        @JvmName("permissionHelperProperty") get() = getPermissionHelper()

    /**
     * Builds a new PermissionHelper on each call. The property above does the same; its JvmName
     * keeps its Java getter apart from this method.
     */
    fun getPermissionHelper(): PermissionHelper = PermissionHelper(this)

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // With a centred title, the toolbar's own title is left unset.
        val centered = titleView
        if (centered != null) {
            centered.text = title
        } else {
            mToolbar?.title = title
        }
    }

    fun setTitleTextColor(color: Int) {
        mToolbar?.setTitleTextColor(color)
        titleView?.setTextColor(color)
    }

    fun showLoadDialog(message: String) {
        hideLoadDialog()
        // Any old dialog is still dismissed first, but no new one is created for a finishing or
        // destroyed activity.
        if (isFinishing || isDestroyed) return
        loadDialog = createLoadingDialog(this, message).also { it.show() }
    }

    fun hideLoadDialog() {
        val dialog = loadDialog ?: return
        // Cleared before dismissing, so a dismiss that throws, caught by runCatching, leaves no
        // stale dialog reference.
        loadDialog = null
        if (dialog.isShowing) {
            runCatching { dialog.dismiss() }
        }
    }

    fun registerEventBus(any: Any) {
        // Checked first because EventBus throws when the same object is registered twice.
        if (!EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any) {
        // Guarded, so calling this for an object that is not registered does nothing.
        if (EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }
    }

    private fun setupContentView() {
        if (!isToolBarEnable()) {
            setContentView(requestLayoutId())
            // Without a toolbar, the root is the first child of the content frame.
            mRootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            return
        }
        // Inflated with no parent. The LinearLayout holds the toolbar and then the content, which
        // gets the remaining height through weight 1.
        val container = layoutInflater.inflate(R.layout.base_activity_toolbar, null) as LinearLayout
        // attachToRoot is false, so the container only supplies layout params; the view is added
        // on the next line with its own params.
        val content = layoutInflater.inflate(requestLayoutId(), container, false)
        container.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(container)
        mRootView = content
        val bar = container.findViewById<Toolbar>(R.id.base_toolbar)
        // The navigation icon finishes the activity.
        bar.setNavigationOnClickListener { finish() }
        if (requestMenuId() != 0) {
            bar.inflateMenu(requestMenuId())
            bar.setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        mToolbar = bar
        if (isTitleCenter()) {
            // The centred title view is made visible only here.
            titleView = container.findViewById<TextView>(R.id.base_toolbar_title).also {
                it.visibility = View.VISIBLE
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun applyLightStatusBar() {
        // Light status bar icons exist only from API 23; older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
            // The or keeps the flags that are already set.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun observeBaseLiveData() {
        viewModel.showToastLiveData.observe(this, Observer { message ->
            if (!message.isNullOrEmpty()) {
                ToastUtil.show(this, message)
            }
        })
        viewModel.showLoadingLiveData.observe(this, Observer { showing ->
            if (showing == true) showLoadDialog("") else hideLoadDialog()
        })
    }
}
