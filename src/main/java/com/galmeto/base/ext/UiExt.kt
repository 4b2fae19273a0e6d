package com.galmeto.base.ext

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.Observable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

fun appContext(): Context = AppCache.getContext()

fun String.asToast(context: Context = appContext()) {
    ToastUtil.show(context, this)
}

fun toJson(any: Any): String = JsonUtil.toJson(any)

/**
 * The view model's loading state is on from subscription until the request ends.
 */
fun <T> Observable<T>.withShowLoading(viewModel: BaseViewModel): Observable<T> =
    doOnSubscribe { viewModel.showLoadingLiveData.value = true }
        .doFinally { viewModel.showLoadingLiveData.value = false }

/** Shows this text as a short toast in the middle of the screen. */
fun String.asCenterToast(context: Context = appContext()) {
    val toast = Toast.makeText(context, this, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

private var lastClickTime = 0L

/**
 * True when called again within 500 ms of the previous call that returned false, i.e. for the
 * second tap of a quick double tap. One clock is shared by all callers.
 */
fun isFastDoubleClick(): Boolean {
    val now = System.currentTimeMillis()
    if (now - lastClickTime in 0L until 500L) return true
    lastClickTime = now
    return false
}

/** Sets a click listener that ignores taps arriving within 500 ms of the last handled one. */
fun View.doubleCheckClick(block: View.() -> Unit) {
    setOnClickListener { view ->
        if (!isFastDoubleClick()) view.block()
    }
}

/** Masks the middle four digits of an 11-digit phone number: 13812345678 -> 138****5678. */
fun String.phoneFormat(): String =
    if (length >= 11) substring(0, 3) + "****" + substring(7) else this

/**
 * The age in whole years for a birthday "yyyy-MM-dd" (today's date counted); a plain number is
 * taken as the age itself, anything else gives 0.
 */
fun String.birthDayAgeFormat(): Int {
    val parts = trim().split("-")
    if (parts.size != 3) return trim().toIntOrNull() ?: 0
    val year = parts[0].toIntOrNull() ?: return 0
    val month = parts[1].toIntOrNull() ?: return 0
    val day = parts[2].toIntOrNull() ?: return 0
    val today = Calendar.getInstance()
    var age = today.get(Calendar.YEAR) - year
    val thisMonth = today.get(Calendar.MONTH) + 1
    if (thisMonth < month || thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day) age--
    return if (age < 0) 0 else age
}

/**
 * A coin amount for display: below 10 000 as is, then in 万 (ten thousands) and from 100 000 000
 * in 亿, with up to one decimal cut off (not rounded): 123456 -> "12.3万". Text that is not a
 * number is shown unchanged.
 */
fun coinNumformat(num: String?): String {
    if (num.isNullOrEmpty()) return "0"
    val value = num.trim().toBigDecimalOrNull() ?: return num
    val yi = BigDecimal(100_000_000)
    val wan = BigDecimal(10_000)
    fun scaled(unit: BigDecimal, suffix: String) =
        value.divide(unit, 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + suffix
    return when {
        value.abs() >= yi -> scaled(yi, "亿")
        value.abs() >= wan -> scaled(wan, "万")
        else -> value.stripTrailingZeros().toPlainString()
    }
}

/**
 * Sets the least fling speed (px per second) the list reacts to; a higher value makes short
 * swipes stop instead of flinging. RecyclerView has no setter, so its field is set directly.
 */
fun RecyclerView.setMinFlingVelocity(velocity: Int) {
    try {
        val field = RecyclerView::class.java.getDeclaredField("mMinFlingVelocity")
        field.isAccessible = true
        field.setInt(this, velocity)
    } catch (e: ReflectiveOperationException) {
        // Field missing in this RecyclerView version: the default speed stays.
    }
}
