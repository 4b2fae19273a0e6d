/*
 * Simulates a lucky wheel spin on background threads and keeps a per-key draw result in shared
 * preferences until it has been shown. startSpin runs a time-stepped motion loop that advances
 * angle and, through dealPoint and fixEect, the pointer offset processY. Each frame goes to
 * progressCallback through a lazily built single-thread executor. When the wheel settles,
 * statusListener hears about it on the main thread, a tip or result dialog follows, and
 * clearResult drops the stored result. The spin thread, the frame executor and rotate share angle,
 * processY, touchFlag and pointAngleTemp, while isStopped and isCancelled gate callbacks and
 * follow-up steps.
 */
package com.quararen.game.luckypan.view

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.result.LuckyResultDialog
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.LuckyPanResult
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 游戏管理类
 * 控制转盘转动、指针碰撞检测以及抽奖结果展示
 */
class GameController(var key: String) {
    /**
     * Draw result not yet shown. The constructor restores it from preferences under
     * "luckyPanResultUnShow" plus key, so it survives the controller being rebuilt.
     */
    var luckyPanResult: LuckyPanResult? = null
        private set

    /**
     * Receives (angle, processY) for each frame. It runs on the single-thread executor, not on the
     * main thread.
     */
    var progressCallback: ((Float, Float) -> Unit)? = null

    init {
        val sharedPreferences = SpUtil.getInstance("GameManager")
        val result = sharedPreferences.getString("luckyPanResultUnShow$key")
        // An empty string is what clearResult writes, so it is treated as "nothing pending".
        if (!TextUtils.isEmpty(result)) {
            luckyPanResult = JsonUtil.fromJson(result, LuckyPanResult::class.java)
        }
    }

    /**
     * Keeps the result in memory and persists it as JSON under the same key the constructor reads.
     */
    fun storeResult(luckyPanResultUnShow: LuckyPanResult) {
        Log.d("luckyPanResultUnShow", "storeLuckyPanResult")
        luckyPanResult = luckyPanResultUnShow
        SpUtil.getInstance("GameManager").putString(
            "luckyPanResultUnShow$key",
            JsonUtil.toJson(luckyPanResultUnShow)
        )
    }

    /**
     * Does nothing after a cancel, so a cancelled draw keeps its stored result.
     */
    fun clearResult() {
        if (isCancelled) {
            return
        }

        luckyPanResult = null
        Log.d("luckyPanResultUnShow", "clearLuckyPanResult")
        SpUtil.getInstance("GameManager").putString("luckyPanResultUnShow$key", "")
    }

    /**
     * Wheel rotation in degrees. startSpin and spinToResult fold it into 0–360 before each spin,
     * but it grows past 360 while the wheel turns.
     */
    var angle: Float = 0f
        private set

    /**
     * Volatile because the spin thread clears it and callers of startSpin read it.
     */
    @Volatile
    var isRunning: Boolean = false
        private set


    /**
     * Frame executor, created on demand by getExecutor. stop() shuts it down and nulls it, so the
     * next call builds a fresh one.
     */
    private var executor: ExecutorService? = null
    /**
     * Runs the spin loops, so startSpin returns at once.
     */
    private val threadPool: ExecutorService = Executors.newCachedThreadPool()

    fun getExecutor(): ExecutorService {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }

        return executor!!
    }

    /**
     * Marks the controller stopped, then gives queued frame callbacks up to 500 ms to finish
     * before forcing shutdown.
     */
    fun stop() {
        isStopped = true
        executor?.shutdown()
        if (executor?.awaitTermination(500, TimeUnit.MILLISECONDS) == false) {
            executor?.shutdownNow()
        }

        executor = null
    }

    /**
     * 撞到指针时的转盘角度
     */
    private var pointAngleTemp = 0f

    /**
     * 撞到指针时的步进
     */
    private var hitStep = 0f

    /**
     * 指针的偏移量
     */
    var processY: Float = 0f
        private set

    /**
     * 碰到转盘后开始回退
     */
    private var touchFlag = false

    /**
     * Pointer displacement that fixEect produces. Positive values push the pointer away, and it is
     * capped at maxProcess.
     */
    private var resilientDistance: Float = 0f

    /**
     * 撞到指针时的速度
     */
    private var velocityToPoint = 0f

    /**
     * 回弹时的步进
     */
    private var reboundStep = 0f

    var gameMode = 1

    /**
     * The draw option picked on the page (1, 2 or 3). It lives here, per key, so it survives the
     * page being rebuilt.
     */
    var spinRounds = 1

    /**
     * 目前的扇形数量
     */
    var sectorCount = 7

    //扇形角度
    val sectorAngle: Float
        get() = 360f / sectorCount

    /**
     * 默认匹配slot顺序
     */
    val defaultOrder = 7

    //单次转动的总时间
    private var totalTime = 5000f

    //多次转动之间的间隔
    private var itemInterval = 2200L

    /**
     * Overwritten at each spin with the phase's acceleration, in degrees per ms².
     */
    private var acceleration = -30f

    //低于此速度时指针判定更严格
    private val minHitVelocity = 0.18f

    /**
     * Pointer displacement per degree the wheel has turned past the last hit: 10° past gives 52.
     */
    private var processScale = 5.2f

    //指针偏移的上限
    private val maxProcess = 80f

    /**
     * Same value in other units: acceleration times 50.
     */
    private fun scaledAcceleration(): Float = acceleration * 50

    /**
     * Uses the first total entry's order when it differs from defaultOrder. An empty list, or one
     * whose first order equals defaultOrder, yields defaultOrder (7).
     */
    private fun getTargetOrder(luckyPanResult: LuckyPanResult): Int {
        var order = defaultOrder
        if (luckyPanResult.total.isNotEmpty()) {
            val bean = luckyPanResult.total[0]
            if (bean.order != defaultOrder) {
                order = bean.order
            }
        }
        return order
    }

    /**
     * Multi mode needs both the flag and count > 1. isStopped is cleared before the isRunning
     * check, so even a rejected call re-enables callbacks.
     */
    fun startSpin(luckyPanResult: LuckyPanResult, count: Int, isMutilable: Boolean) {
        isStopped = false
        var isMutilable = isMutilable
        isMutilable = isMutilable and (count > 1)
        // A spin already in progress, or zero sectors (sectorAngle would divide by zero), makes
        // the call a no-op.
        if (isRunning || sectorCount == 0) return
        isRunning = true
        isCancelled = false
        //目标旋转直至角度
        var finalAngle = 0f

        threadPool.execute(Runnable {
            // Single mode plays count separate spins, one per list entry. Multi mode plays one
            // fast spin to the total result.
            if (!isMutilable) {
                var velocity = 0f
                var isInterrupted = false
                for (index in 0 until count) {
                    statusListener?.onSpinStart()
                    if (isCancelled || isInterrupted) {
                        break
                    }
                    // list must hold at least count entries, or indexing fails on the worker
                    // thread.
                    val finalPosition = toSectorIndex(luckyPanResult.list[index].order)
                    //保持当前角度在0-360之内，方便计算最终所在item位置，后续要转的角度
                    angle %= 360f
                    //转回起始位置还需的角度
                    val angleOffset = (360 - angle) % 360
                    //转到最终slot的距离
                    finalAngle = sectorAngle * finalPosition
                    //随机上下浮动，防止每次停在同样的位置
                    val off = (Math.random() * sectorAngle / 3).toInt()
                    // off lies in [0, sectorAngle/3). With 7 sectors that is 0 to 17, added when
                    // even and subtracted when odd.
                    if (off % 2 == 0) {
                        finalAngle += off.toFloat()
                    } else {
                        finalAngle -= off.toFloat()
                    }
                    if (finalAngle < 0) finalAngle = 360 - finalAngle
                    // Six extra full turns, 2160°. Example: angle 100, order 6 gives position 2,
                    // so finalAngle is about 102.86 and totalAngle about 102.86 + 260 + 2160 =
                    // 2522.86.
                    val totalAngle = finalAngle + angleOffset + 360 * 6
                    //减速阶段的时间与减速度，减速起始速度为1.44
                    val decelerateTime = totalAngle / (1.44f / 2)
                    val deceleration = -1.44f / decelerateTime
                    var accelerateEndAngle = 4320f
                    //前1000ms的加速度
                    val accelerate = 4320f / (1000000f / 2)
                    acceleration = deceleration
                    val startAngle = angle
                    totalTime = decelerateTime + 1000f
                    var currentTime = 0
                    var isSpinning = true
                    // Simulated time advances 2 ms per step. Every 13 steps, 26 ms, a frame is
                    // posted and the thread sleeps 26 ms, so simulated time tracks real time.
                    while (isSpinning && !isCancelled) {
                        // Turning acceleration on during a multi-count single-mode draw abandons
                        // the per-item spins. Control then passes to spinToResult from the current
                        // velocity.
                        if (!isMutilable && GameManager.isAccelerateEnabled && count > 1) {
                            isInterrupted = true
                            break
                        }
                        val time = currentTime.toFloat()
                        if (time <= 1000f) {
                            velocity = accelerate * time
                            angle = startAngle + velocity * time / 2
                            accelerateEndAngle = angle
                        }
                        if (time <= totalTime && time > 1000f) {
                            val decelerateElapsed = time - 1000f
                            // Braking path from where acceleration ended. At decelerateElapsed =
                            // decelerateTime it has added exactly totalAngle.
                            angle = accelerateEndAngle + (1.44f * decelerateElapsed + deceleration * 0.5f * decelerateElapsed * decelerateElapsed)
                            velocity = decelerateElapsed * deceleration + 1.44f
                        }
                        if (time <= totalTime) {
                            dealPoint(time, velocity)
                            currentTime += 2
                            if (currentTime % 26 == 0) {
                                if (!isStopped) {
                                    getExecutor().execute {
                                        progressCallback?.invoke(angle, processY)
                                    }
                                }
                                Thread.sleep(26)
                            }
                            continue
                        }
                        isSpinning = false
                    }
                    // Snaps to the exact target angle, so rounding in the stepped loop can't leave
                    // the wheel off-slot.
                    if (!isInterrupted) {
                        angle = finalAngle
                        if (!isStopped) {
                            getExecutor().execute {
                                progressCallback?.invoke(angle, processY)
                            }
                        }
                        if (processY >= 0f) {
                            decelerate(false)
                        }
                        // Each item is announced on the main thread, with its tip 1 s later. The
                        // worker then waits itemInterval (2.2 s) before the next item; after the
                        // last one it does not wait.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (!isStopped) statusListener?.onItemShow(luckyPanResult, index)
                            delay(1000)
                            showTip(luckyPanResult.list[index].msg)
                        }
                        if (index < count - 1) {
                            Thread.sleep(itemInterval)
                        }
                    }
                }
                // From here on the draw counts as multi mode, so the end-of-draw logic below shows
                // the total result.
                if (isInterrupted) {
                    isMutilable = true
                    spinToResult(luckyPanResult, velocity)
                }
            } else {
                statusListener?.onSpinStart()
                //转到最终slot的item
                val finalPosition = toSectorIndex(getTargetOrder(luckyPanResult))
                //保持当前角度在0-360之内，方便计算最终所在item位置，后续要转的角度
                angle %= 360f
                //转回起始位置还需的角度
                val angleOffset = (360 - angle) % 360
                //转到最终slot的距离
                finalAngle = sectorAngle * finalPosition
                //随机上下浮动，防止每次停在同样的位置
                val off = (Math.random() * sectorAngle / 3).toInt()
                if (off % 2 == 0) {
                    finalAngle += off.toFloat()
                } else {
                    finalAngle -= off.toFloat()
                }
                if (finalAngle < 0) finalAngle = 360 - finalAngle
                //2000ms内匀加速转完全部角度
                val accelerate = (finalAngle + angleOffset + 360 * 6) / 2000000
                acceleration = -accelerate
                val startAngle = angle
                var isSpinning = true
                var currentTime = 0
                while (isSpinning && !isCancelled) {
                    // 2 ms steps again, but a frame is posted and a 20 ms sleep taken every 10
                    // steps.
                    if (currentTime <= 2000) {
                        val time = currentTime.toFloat()
                        angle = accelerate * 0.5f * time * time + startAngle
                        dealPoint(time, accelerate * time)
                        currentTime += 2
                        if (currentTime % 20 == 0) {
                            if (!isStopped) {
                                getExecutor().execute {
                                    progressCallback?.invoke(angle, processY)
                                }
                            }
                            Thread.sleep(20)
                        }
                        continue
                    }
                    isSpinning = false
                }
                angle = finalAngle

                if (!isStopped) {
                    getExecutor().execute {
                        progressCallback?.invoke(angle, processY)
                    }
                }
                if (processY >= 0f) {
                    decelerate(true)
                }
            }

            // Cleared before the main-thread follow-up runs, so a new spin may start while the
            // dialog or tip is pending.
            isRunning = false
            if (!isCancelled) {
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isStopped) {
                        statusListener?.onResult(luckyPanResult, isMutilable)
                        statusListener?.onSpinEnd()
                    }
                    if (!isMutilable) {
                        clearResult()
                        return@launch
                    }


                    // A draw counts as special when any total entry has an order other than
                    // defaultOrder. Special draws get the result dialog; the rest get a tip from
                    // the first list entry.
                    var isSpecial = false
                    for (bean in luckyPanResult.total) {
                        if (bean.order != defaultOrder) {
                            isSpecial = true
                        }
                    }

                    if (!isSpecial) {
                        val msg = luckyPanResult.list[0].msg
                        if (!TextUtils.isEmpty(msg)) {
                            delay(1000)
                            showTip(msg)
                        }
                        clearResult()
                    } else {
                        // Without a current AppCompatActivity there is nowhere to show the dialog.
                        // The stored result is then cleared without being shown.
                        val activity = ActivityManager.getInstance().currentActivity()
                        if (activity == null || activity !is AppCompatActivity) {
                            clearResult()
                            return@launch
                        }
                        val fragmentById = activity.supportFragmentManager
                            ?: return@launch
                        delay(1000)
                        LuckyResultDialog.newInstance(luckyPanResult)
                            .show(fragmentById, "gameresult")
                        //清理
                        clearResult()
                    }
                }
            }
        })
    }

    /**
     * 多倍抽奖被打断后，从当前速度起步，2000ms内转到最终结果
     */
    private fun spinToResult(luckyPanResult: LuckyPanResult, velocity: Float) {
        // Same target and random offset as the multi branch of startSpin, but the wheel keeps
        // moving from the given velocity instead of starting from rest.
        val finalPosition = toSectorIndex(getTargetOrder(luckyPanResult))
        angle %= 360f
        val angleOffset = (360 - angle) % 360
        var finalAngle = sectorAngle * finalPosition
        val off = (Math.random() * sectorAngle / 3).toInt()
        finalAngle = if (off % 2 == 0) {
            finalAngle + off
        } else {
            finalAngle - off
        }
        if (finalAngle < 0) finalAngle = 360 - finalAngle
        // Picks a so that v·2000 + 0.5·a·2000² equals angleOffset + finalAngle + 6480 (18 turns).
        // With a high velocity, a comes out negative and the wheel brakes into the target.
        val accelerate = (angleOffset + finalAngle + 6480 - 2000 * velocity) / 2000000
        acceleration = -accelerate
        val startAngle = angle
        var currentTime = 0
        var isSpinning = true
        while (isSpinning && !isCancelled) {
            if (currentTime <= 2000) {
                val time = currentTime.toFloat()
                angle = velocity * time + startAngle + 0.5f * accelerate * time * time
                // The instantaneous speed v + a·t serves as the hit strength.
                dealPoint(time, velocity + accelerate * time)
                currentTime += 2
                if (currentTime % 20 == 0) {
                    if (!isStopped) {
                        getExecutor().execute {
                            progressCallback?.invoke(angle, processY)
                        }
                    }
                    Thread.sleep(20)
                }
                continue
            }
            isSpinning = false
        }
        angle = finalAngle
        if (!isStopped) {
            getExecutor().execute {
                progressCallback?.invoke(angle, processY)
            }
        }
        if (processY >= 0f) {
            decelerate(true)
        }
    }

    /**
     * 慢慢减速
     */
    private fun decelerate(isScreenOff: Boolean) {
        // Moves the pointer from its current offset back to 0 in steps of velocityToPoint, 1 ms
        // apart. The step value is the hit speed, or 0.18 when isScreenOff is true.
        val v0 = processY
        var index = 0

        while (processY > 0) {
            if (isScreenOff) {
                velocityToPoint = 0.18f
            }
            processY = v0 - velocityToPoint * index
            if (processY <= 0) {
                processY = 0f
            }
            // index rises twice per pass, so each pass removes 2·velocityToPoint.
            index++
            if (!isStopped) getExecutor().execute {
                progressCallback?.invoke(angle, processY)
            }
            Thread.sleep(1)
            index++
        }
        // The pointer is at rest, so later frames no longer run fixEect until a new hit.
        touchFlag = false
    }

    /**
     * Manual turn by ds degrees. Hit detection runs in strict mode with zero strength, so a hit
     * needs both conditions in dealPoint.
     */
    fun rotate(ds: Float) {
        val a = angle + ds
        angle = a

        //指针触达检测
        dealPoint(1f, 0f, true)
        if (!isStopped) getExecutor().execute {
            progressCallback?.invoke(angle, processY)
        }
    }

    /**
     * 判定指针是否碰到转盘
     */
    private fun dealPoint(ds: Float, effort: Float, strict: Boolean = false) {
        // ds is the step size. Zero means no motion, so there is nothing to check.
        if (ds == 0f) return

        val currentAngle = angle % 360
        val startAngle = pointAngleTemp % 360
        //末尾角度
        val endAngle = if (currentAngle > startAngle) currentAngle else currentAngle + 360
        //超过的角度
        val overRangeAngle = endAngle - startAngle

        // Where the wheel sits inside its current sector, shifted half a sector. It is compared
        // with the pointer offset.
        val pointSectionAngle = (sectorAngle / 2 + angle) % sectorAngle

        val diviation = abs(pointSectionAngle - processY)

        val startProtect = diviation < 5

        // True once a whole sector has passed since the last hit. Example: sectorAngle 51.43, last
        // hit 10, angle 70 gives 60, so true.
        val dire = overRangeAngle >= sectorAngle

        //指针检测
        val hit: Boolean = if (strict || effort < minHitVelocity) {
            startProtect && dire
        } else {
            startProtect || dire
        }
        if (hit) {
            GlobalScope.launch(Dispatchers.Main) { statusListener?.onPointHit() }
            hitStep = ds
            // A hit becomes the new reference for overRangeAngle and for the pointer displacement
            // in fixEect.
            pointAngleTemp = angle
            touchFlag = true
            velocityToPoint = effort
            Log.d("pointAngleTemp", "pointAngleTemp 撞到 " + effort)
        }
        if (touchFlag) {
            //发生过撞击
            fixEect(ds, strict)
        }
    }

    /**
     * 撞击后根据转过指针的角度计算指针的回退
     */
    private fun fixEect(ds: Float, strict: Boolean = false): Boolean {
        // Zero right after a hit, growing 5.2 per degree. It overshoots maxProcess (80) once the
        // wheel is more than about 15.4° past the hit.
        val tempProcessY = (angle - pointAngleTemp) * processScale
        if (tempProcessY > maxProcess) {
            if (strict) {
                // In strict (manual) mode the pointer eases back 5 units every 10 ms on the frame
                // executor. It stops early if a spin starts.
                getExecutor().execute {
                    while (processY > 0 && !isRunning) {
                        processY -= 5
                        if (processY <= 0f) {
                            processY = 0f
                        }
                        progressCallback?.invoke(angle, processY)
                        Thread.sleep(10)
                    }
                }
            } else {
                reboundStep = ds
                // Past the cap the pointer springs back 0.3 per unit of overshoot. Example: 20°
                // past gives 104, so 80 - 7.2 = 72.8. From about 66.7° past it reaches 0 and the
                // hit ends.
                val reboundProcessY = maxProcess - (tempProcessY - maxProcess) * 0.3f
                var value = 0f
                if (reboundProcessY <= 0f) {
                    touchFlag = false
                } else {
                    value = reboundProcessY
                }
                processY = value
            }
            return true
        }
        processY = tempProcessY
        return false
    }

    /**
     * 提示
     */
    fun showTip(tips: String) {
        if (isCancelled) return
        if (TextUtils.isEmpty(tips)) {
            return
        }
        // The inflated view only formats the text. Only its text is passed to ToastUtil.
        val contentView2: View = LayoutInflater.from(AppCache.getContext())
            .inflate(R.layout.game_toast, null)
        val textView: TextView = contentView2.findViewById(R.id.tvTip)
        textView.text = tips
        val tvMsg = AppCache.getContext().getString(R.string.win_tip)
        //展示中奖金额
        if (tips.contains(tvMsg)) {
            // A message that splits around the win_tip string into exactly two parts is rebuilt as
            // win_tip plus the second part in red. Older than API 24, the plain text stays.
            val split = tips.split(tvMsg)
            if (split.size == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.text = Html.fromHtml(
                        tvMsg + "&nbsp" + "<font color='#FF545E'>" + split[1] + "</font>",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
            }
        }
        ToastUtil.show(AppCache.getContext(), textView.text)

    }

    /**
     * 根据接口返回的order对应到对应的位置
     */
    private fun toSectorIndex(order: Int): Int {
        // Maps the server order to a fixed slot index in 0–6: 1 to 0, 7 to 1, down to 3 to 5. Any
        // other order, including 2, falls to 6, whatever sectorCount is.
        var finalPosition = 0
        when (order) {
            1 -> finalPosition = 0
            7 -> finalPosition = 1
            6 -> finalPosition = 2
            5 -> finalPosition = 3
            4 -> finalPosition = 4
            3 -> finalPosition = 5
            else -> finalPosition = 6
        }
        return finalPosition
    }

    fun release() {}

    /**
     * onSpinStart is called on the spin worker thread. onItemShow, onResult, onSpinEnd and
     * onPointHit are posted to the main thread.
     */
    interface GameStatusListerner {
        fun onSpinStart()
        fun onSpinEnd()
        fun onItemShow(luckyPanResult: LuckyPanResult, index: Int)
        fun onPointHit()
        fun onResult(luckyPanResult: LuckyPanResult, isSpecial: Boolean)
    }

    var statusListener: GameStatusListerner? = null
    /**
     * Volatile because stop() may run on another thread while the spin loop reads it before
     * posting frames and callbacks.
     */
    @Volatile
    var isStopped = false
    //取消后不再执行后续流程
    var isCancelled = false
}
