/*
 * Screen where the signed-in user edits their profile: avatar, nickname, signature, sex, birthday
 * with its derived constellation, and a recorded voice introduction. setViewData wires every view,
 * fills the fields from the UserInfoManager cache, then asks the view model for the server-side
 * EditInfoBean, which arrives through remainNumLiveData and is kept in editInfo. Five change flags
 * are set by the text watcher, the sex spinner and the date picker, and they decide whether the OK
 * button is visible. OK validates the nickname, may ask for confirmation, and calls update, which
 * sends the full field set through updateUserInfo2. The server's reply message can lead to a
 * paid-change dialog that resubmits with update(1), a recharge prompt, or a toast; voice
 * recordings and photo picks come back through onActivityResult.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaredrummler.materialspinner.MaterialSpinner
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.EditInfoBean
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.constants.AuthType
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.voice.VoiceRecordActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.nio.charset.Charset
import java.util.Calendar
import java.util.regex.Pattern

/**
 * 用户资料修改 Activity
 */
@Route(path = "/userCenter/UserInfoEditActivity")
class UserInfoEditActivity : BaseActivity<UserInfoEditViewModel>() {

    /**
     * 昵称修改
     */
    private var nameChanged: Boolean = false
    /**
     * 签名修改
     */
    private var signChanged: Boolean = false
    /**
     * 生日修改
     */
    private var birthdayChanged: Boolean = false
    /**
     * 性别修改
     */
    private var sexChanged: Boolean = false
    /**
     * 星座修改
     */
    private var constellationChanged: Boolean = false

    /**
     * Server-side edit data delivered by remainNumLiveData; null until the first load. It supplies
     * the stored birthday (the "age" field holds a year-month-day string split on "-"), sex,
     * review states and voice, so every reader uses safe calls.
     */
    private var editInfo: EditInfoBean? = null

    /**
     * Remaining free nickname edits; it stays 1 until the server value loads. While it is above 0,
     * a changed nickname goes through showNicknameTip before update(0); at 0 it is submitted
     * directly.
     */
    private var remainEditNum: Int = 1

    private val sexList: List<String> = arrayListOf("男", "女")
    /**
     * Passed to VoiceRecordActivity.start2 and matched in onActivityResult, which tells a voice
     * result apart from the photo results handled by PhotoUtil.
     */
    private val voiceRequestCode:Int = 231

    /**
     * Built on first access. setViewData touches it when it sets the dismiss listener, so it is
     * created during view setup and not on the first birthday tap.
     */
    private val datePicker: DatePicker by lazy {
        val datePicker = DatePicker(this)
        val calendar = Calendar.getInstance()
        datePicker.setTopLineColor(Color.parseColor("#ff4444"))
        datePicker.setDividerColor(Color.parseColor("#FD9A9A"))
        datePicker.setLabelTextColor(Color.parseColor("#ff4444"))
        datePicker.setCancelTextColor(Color.parseColor("#5b5b5b"))
        datePicker.setSubmitTextColor(Color.parseColor("#ff4444"))
        datePicker.setTitleTextColor(Color.parseColor("#9b9b9b"))
        datePicker.setCanceledOnTouchOutside(true)
        datePicker.setUseWeight(true)
        datePicker.setTopPadding(ScreenUtils.dip2px(this,5f))
        // Opens on today's date, and the range limits below are applied after that.
        datePicker.setSelectedItem(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
        datePicker.setRangeStart(1900, 1, 1)
        datePicker.setRangeEnd(2000, 1, 1)
        datePicker.setResetWhileWheel(false)
        datePicker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                Toast.makeText(this@UserInfoEditActivity, year + "-" + month + "-" + day, Toast.LENGTH_SHORT).show()
            }
        })
        datePicker.setOnWheelListener(DatePickerWheelListener(datePicker))
        // Joins the picked parts with "-" (year "1995", month "3", day "21" gives "1995-03-21"),
        // shows the date, and fills the constellation from month and day.
        datePicker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                val birthday = year + "-" + month + "-" + day
                val spinner = findViewById<MaterialSpinner>(R.id.spinerBirthday)
                spinner.setText(birthday)
                // Compared with the stored birthday. If editInfo has not loaded yet, the right
                // side is null, so any pick counts as a change.
                birthdayChanged = birthday != editInfo?.age
                val constellation = getConstellationStr(month, day)
                val textView = findViewById<TextView>(R.id.spinnerConstellation)
                textView.setText(constellation)
                // Set on every pick without comparing, so picking the stored date again still
                // shows the OK button.
                constellationChanged = true
                updateSubmitButton()
            }
        })
        return@lazy datePicker
    }

    /**
     * Shared by both EditTexts. Each change rereads both fields, so editing either one recomputes
     * both flags against the cached UserInfoManager values, not against editInfo.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val sign = findViewById<EditText>(R.id.etSign).text.toString()

            // An empty field counts as unchanged. Clearing the nickname hides OK instead of
            // submitting a blank name.
            nameChanged = !TextUtils.isEmpty(name) && name != UserInfoManager.getUserInfo()?.nickname

            signChanged = !TextUtils.isEmpty(sign) && sign != UserInfoManager.getUserInfo()?.sign
            updateSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info_edit
    }

    @SuppressLint("WrongConstant")
    override fun setViewData(savedInstanceState: Bundle?) {
        // Index 0 is "男" and index 1 is "女"; the selection listener relies on this order.
        findViewById<MaterialSpinner>(R.id.spinnerSex).setItems(sexList)
        findViewById<MaterialSpinner>(R.id.spinnerSex).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        findViewById<TextView>(R.id.spinnerConstellation).setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        findViewById<MaterialSpinner>(R.id.spinnerSex).setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any> {
            override fun onItemSelected(spinner: MaterialSpinner?, i: Int, l: Long, o: Any?) {
                // Maps the label to the server code, "1" for 男 and "2" otherwise, before comparing
                // it with the cached sex.
                val sex = if (sexList.get(i) == "男") "1" else "2"
                sexChanged = sex != UserInfoManager.getUserInfo()?.sex
                updateSubmitButton()
            }

        })

        // Each tap on the birthday field toggles the picker.
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setOnClickListener {
            if (datePicker.isShowing()) {
                datePicker.dismiss()
            } else {
                datePicker.show()
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // Collapses the birthday spinner when the picker closes by any route, such as submit,
        // cancel or touch outside, so its expanded state follows the picker.
        datePicker.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                findViewById<MaterialSpinner>(R.id.spinerBirthday).collapse()
            }

        })

        // The watchers are attached before fillUserInfo runs at the end of setup, so its setText
        // calls fire afterTextChanged. Because the texts then equal the cached values, both flags
        // end false.
        findViewById<EditText>(R.id.etName).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etSign).addTextChangedListener(textWatcher)

        // tvCheck is shown only while the server reports the avatar under review, so that state
        // blocks picking. Otherwise the camera or album flow starts, and its file arrives in
        // onActivityResult.
        findViewById<CircleImageView>(R.id.ivEditAvatar).setOnClickListener {
            //审核期间不能点击头像

            if(findViewById<TextView>(R.id.tvCheck).visibility == View.VISIBLE){
                val dialog = CommonTipDialog.TipBuild().setContent(getString(R.string.tip_avatar_ischeck)).isNeedCancelBtn(false).build()
                dialog.show(supportFM)
            }else{
                val b = PickPhotoDialog()
                b.setonItemCkickListener(object : PickPhotoDialog.onItemCkickListener {
                    override fun onTakePhoto() {
                        PhotoUtil.requestPermissionCamera(this@UserInfoEditActivity, true)
                        b.dismiss()
                    }

                    override fun onPickPhoto() {
                        PhotoUtil.getPhotoLib(this@UserInfoEditActivity, true)
                        b.dismiss()
                    }
                })
                b.show(supportFragmentManager)
            }

        }

        // The nickname is validated even when unchanged, so a stored name that fails checkNickname
        // blocks every submit. A changed name with free edits left goes through the confirmation
        // dialog first.
        findViewById<TextView>(R.id.btOk).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            if (checkNickname(name)) {
                if (nameChanged) {
                    if (remainEditNum > 0) {
                        showNicknameTip()
                    } else {
                        update(0)
                    }
                } else {
                    update(0)
                }
            }
        }

        findViewById<LinearLayout>(R.id.llAddVoice).setOnClickListener {
            VoiceRecordActivity.start2(this, voiceRequestCode)
        }
        // Each tap creates a new callback object with its own handler, countdown and playing flag.
        // A voice_time of "5", for example, counts down 4”, 3”, … once a second until onStop
        // restores the full length.
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            PlayEngine.play(editInfo?.voice,object:
                PlayEngine.AnimInterface {
                private val handler = object : Handler() {}
                private var remainSeconds = editInfo?.voice_time?.toInt() ?: 0
                private var playing = false

                private val timeRunnable: Runnable = object : Runnable {
                    override fun run() {
                        // The runnable reposts itself only while playing is true. onStop both
                        // clears the flag and removes any pending post, so the countdown cannot
                        // continue after playback ends.
                        remainSeconds -= 1
                        findViewById<TextView>(R.id.tvTime).text = remainSeconds.toString() + "”"
                        if (playing) {
                            handler.postDelayed(this, 1000)
                        }
                    }
                }

                override fun onStop() {
                    findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.data_btn_voice_play)
                    handler.removeCallbacks(timeRunnable)
                    playing = false
                    findViewById<VoiceAmplitudeView>(R.id.voiceAmplitudeView).stopAnimation()
                    findViewById<VoiceAmplitudeView>(R.id.voiceAmplitudeView).resetAmplitudes()
                    findViewById<TextView>(R.id.tvTime).text = (editInfo?.voice_time ?: 0).toString() + "”"
                }

                override fun onStart() {
                    findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.recording_btn_recording_a)
                    playing = true
                    findViewById<VoiceAmplitudeView>(R.id.voiceAmplitudeView).startAnimation()
                    handler.postDelayed(timeRunnable,1000)
                }
            })
        }

        // Stops any playback before opening the recorder again with the same request code.
        findViewById<TextView>(R.id.tvResetVoice).setOnClickListener {
            PlayEngine.stop()
            VoiceRecordActivity.start2(this, voiceRequestCode)
        }

        // The cached profile fills the screen at once; loadEditInfo then brings the server data
        // through remainNumLiveData.
        fillUserInfo()

        viewModel.loadEditInfo()

    }

    /**
     * Shows the remaining nickname edit count. Only the positive button submits, with
     * nickname_confirm 0.
     */
    private fun showNicknameTip() {
        val dialog = CommonTipDialog.newInstance(
                "提示",
                "昵称修改机会还剩" + remainEditNum + "次，请确认",
                true,
                "确定")
                .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        update(0)
                    }
                })
        dialog.show(supportFragmentManager)
    }

    /**
     * Always sends a full field set. The nickname is sent only when changed and is empty
     * otherwise; birthday, sign and sex fall back to stored values. nickname_confirm is 0 on a
     * normal submit and 1 after the user accepts the paid-change prompt.
     */
    private fun update(nickname_confirm: Int) {
        var nickname = ""
        if (nameChanged) {
            nickname = findViewById<EditText>(R.id.etName).text.toString()
        }

        var age = ""

        if (birthdayChanged) {
            // This is the text that the date picker wrote into the spinner.
            age = findViewById<MaterialSpinner>(R.id.spinerBirthday).text.toString()
        } else {
            age = editInfo?.age ?: ""
        }


        var sex = ""

        var sign = ""

        if (signChanged) {
            sign = findViewById<EditText>(R.id.etSign).text.toString()
        } else {
            sign = UserInfoManager.getUserInfo()?.sign ?: ""
        }

        if (sexChanged) {
            sex = findViewById<MaterialSpinner>(R.id.spinnerSex).text.toString()
        } else {
            sex = editInfo?.sex ?: ""
        }

        // The reply arrives through updateLiveData and is routed in observeLiveData.
        viewModel.updateUserInfo2(nickname, age, sign, sex, getConstellation(), nickname_confirm)
    }

    /**
     * After a pick, the displayed constellation is returned. Otherwise it is derived from the
     * stored birthday: "1995-03-21" splits into three parts and calls getConstellationStr("03",
     * "21"). A null or malformed date gives "".
     */
    private fun getConstellation(): String {
        if (constellationChanged) {
            return findViewById<TextView>(R.id.spinnerConstellation).text.toString()
        }
        val birthday = editInfo?.age?.split("-")
        if (birthday != null && birthday.size == 3) {
            return getConstellationStr(birthday[1], birthday[2])
        }
        return ""
    }

    /**
     * OK is visible exactly while at least one of the five change flags is true.
     */
    private fun updateSubmitButton() {
        findViewById<TextView>(R.id.btOk).visibility = if (birthdayChanged || signChanged || nameChanged || sexChanged || constellationChanged) View.VISIBLE else View.GONE
    }

    /**
     * Only the cache is used here. The birthday gets just a hint, because the date itself comes
     * later from editInfo. A sex of "2" shows 女, and any other value, null included, shows 男.
     */
    private fun fillUserInfo() {
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setHint(getString(R.string.birthday))
        val userInfo = UserInfoManager.getUserInfo()
        if (userInfo != null) {
            ImageLoader.with(this)
                    .placeholder(R.drawable.profile_btn_upload_photo_n)
                    .error(R.drawable.profile_btn_upload_photo_n)
                    .load(userInfo.avatar)
                    .into(findViewById<CircleImageView>(R.id.ivEditAvatar))
            findViewById<EditText>(R.id.etName).setText(userInfo.nickname)
            "1" == userInfo.sex
            val sex = if ("2" == userInfo.sex) "女" else "男"
            findViewById<MaterialSpinner>(R.id.spinnerSex).setTextColor(Color.parseColor("#5b5b5b"))
            findViewById<MaterialSpinner>(R.id.spinnerSex).setText(sex)
            findViewById<EditText>(R.id.etSign).setText(userInfo.sign)
        }
    }

    /**
     * Returns true for a valid name and otherwise toasts the reason and returns false. By the GBK
     * count, 10 Chinese characters (20 bytes) pass, while 21 letters (21 bytes) fail.
     */
    fun checkNickname(msg: String): Boolean {

        // Any run of characters outside ASCII letters, digits and the U+4E00..U+9FA5 range rejects
        // the name. An empty string passes both checks. In GBK a Chinese character takes two bytes
        // and a letter or digit one, so 20 bytes hold the ten characters that the message names.
        val pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]+")
        val m = pattern.matcher(msg)
        if (m.find()) {
            ToastUtil.showText(this, "昵称只能使用字母数字中文")
            return false
        } else if (msg.toByteArray(Charset.forName("GBK")).size.apply { LogUtil.d("msg.toByteArray().size" + this) } > 20) {
            ToastUtil.showText(this, "昵称不能超过10个字哦")
            return false
        }
        return true
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Subscribes to the three view-model streams with this Activity as the lifecycle owner.
     */
    override fun observeLiveData() {
        viewModel.updateLiveData.observe(this, Observer<String> {
            if (!it.isNullOrEmpty()) {
                // A message containing "昵称需支付" is shown as is in a dialog built with
                // applyCancelable(false), and confirming resubmits the same fields with
                // nickname_confirm 1.
                if (it.contains("昵称需支付")) {
                    CommonTipDialog.TipBuild().isNeedCancelBtn(true).setContent(it).setPositiveText("修改").setTittle("").setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            update(1)
                        }

                    }).build().applyCancelable(false).show(supportFragmentManager)
                } else if (it.contains("余额不足")) {
                    CommonTipDialog.TipBuild().isNeedCancelBtn(true).setContent("金币余额不足，是否前往充值").setPositiveText("去充值").setTittle("").setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            BuryPointHelper.buryStatistic(82)
                            RechargeHelper.pay(UserInfoManager.getUserInfo()!!.uid, 0, RechargeType.LackCoin, AppConstant.LiveRoomType.outLiveRoom,83,supportFM)
                        }

                    }).build().applyCancelable(true).show(supportFM)
                } else {
                    // Any other non-empty message is toasted; null or empty messages do nothing.
                    ToastUtil.showText(this, it!!)
                }

            }
        })

        // Each emission replaces editInfo and the remaining edit count, shows the stored birthday
        // and constellation, and sets the review badges.
        viewModel.remainNumLiveData .observe(this, Observer<EditInfoBean> {
            // editInfo is assigned before refreshVoiceView() runs, which shows its voice.
            if (it != null) {

                editInfo = it
                remainEditNum = it.remain_edit_num

                if (!TextUtils.isEmpty(it.age)) {
                    findViewById<MaterialSpinner>(R.id.spinerBirthday).setTextColor(Color.parseColor("#5b5b5b"))
                    findViewById<MaterialSpinner>(R.id.spinerBirthday).setText(it.age)
                    // Without exactly three parts, the birthday is still shown but the
                    // constellation is left as it was.
                    val bir = it.age!!.split("-")
                    if(bir.size == 3){
                        val constellation = getConstellationStr(bir[1],bir[2])
                        findViewById<TextView>(R.id.spinnerConstellation).setText(constellation)
                    }

                }

                // The review badges appear only when the bean belongs to the current user id. The
                // avatar badge also gates avatar clicks.
                if(it.id == UserInfoManager.getUserId() && it.isIs_check){
                    findViewById<TextView>(R.id.tvCheck).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tvCheck).visibility = View.GONE
                }

                // While a nickname is under review, the name field is disabled, so the watcher
                // cannot mark it changed.
                if(it.id == UserInfoManager.getUserId() && it.isNickname_check){
                    findViewById<TextView>(R.id.tvNameCheck).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.etName).isEnabled = false
                }else{
                    findViewById<TextView>(R.id.tvNameCheck).visibility = View.GONE
                    findViewById<EditText>(R.id.etName).isEnabled = true
                }
                refreshVoiceView()
            }
        })

        // Ignores null and false. On true, the avatar is reloaded from whatever UserInfoManager
        // holds at that moment.
        viewModel.uploadAvatarLiveData.observe(this, Observer<Boolean> {
            if (it == null || !it!!) {
                return@Observer
            }
            val userInfo = UserInfoManager.getUserInfo()
            ImageLoader.with(this@UserInfoEditActivity)
                    .placeholder(R.drawable.profile_btn_upload_photo_n)
                    .error(R.drawable.profile_btn_upload_photo_n)
                    .load(userInfo?.avatar)
                    .into(findViewById<CircleImageView>(R.id.ivEditAvatar))
        })

    }

    /**
     * Called after each server load and after each new recording. The time label shows voice_time,
     * or 0 when it is absent, as in "12”".
     */
    @SuppressLint("SetTextI18n")
    private fun refreshVoiceView(){

        val userInfo = UserInfoManager.getUserInfo()
        // Users whose authStatus is not OK never see the voice section. A null userInfo falls
        // through to the else branch; before editInfo has loaded it shows the add-voice row.
        if(userInfo != null && userInfo?.authStatus != AuthType.OK.type){
            findViewById<LinearLayout>(R.id.llAddVoice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLastVoice).visibility = View.GONE
        }else{
            if(editInfo?.isVoice_check == true){
                findViewById<TextView>(R.id.isCheckAudio).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.isCheckAudio).visibility = View.GONE
            }

            if(TextUtils.isEmpty(editInfo?.voice)){
                findViewById<LinearLayout>(R.id.llAddVoice).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLastVoice).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.llAddVoice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llLastVoice).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvTime).text = (editInfo?.voice_time ?: 0).toString() + "”"
        }
    }

    /**
     * Local path of the most recent recording; it is set only in onActivityResult.
     */
    var voicePath: String = ""

    /**
     * The voice and photo checks run independently on every result. PhotoUtil receives all results
     * and returns a file only for its own requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == voiceRequestCode && resultCode == Activity.RESULT_OK){
            val localVoicePath = data?.getStringExtra("path")
            val time = data?.getStringExtra("voice_time")
            if(!TextUtils.isEmpty(localVoicePath)){
                voicePath = localVoicePath?:""
                // editInfo is updated locally before the upload, so the review label and playback
                // row appear at once. If editInfo is still null, the safe calls skip these writes
                // and refreshVoiceView keeps showing the add-voice row.
                editInfo?.isVoice_check = true
                editInfo?.voice = voicePath
                editInfo?.voice_time = time
                refreshVoiceView()

                viewModel.uploadVoice(voicePath,time!!)
            }
        }

        val cameraOrAlbumFile = PhotoUtil.onActivityResult(requestCode, resultCode, data, this, "")
        if (cameraOrAlbumFile != null) {
            // A successful upload is reported through uploadAvatarLiveData, which reloads the
            // displayed avatar.
            viewModel.uploadAvatar(cameraOrAlbumFile)
        }
    }

    /**
     * PlayEngine is released after the base class teardown, so playback started from this screen
     * does not carry on after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlayEngine.release()
    }

}
