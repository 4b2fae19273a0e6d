/*
 * Shows a centered, non-cancelable first-recharge promotion whose background and button images
 * come from a config fetched through FirstChangeVM, with bundled drawables used when the config or
 * an image URL is missing. The config also supplies an id and a cash amount, which the join button
 * puts into the payment URL it opens in a WebDialogFragment. Each time the dialog resumes while
 * visible, it asks ConfigReposity whether the current user has recharged. If so, it caches the
 * flag in ConstantCacha, notifies ChargeCallback and dismisses itself, and every dismissal
 * notifies DismissCallback first.
 */
package com.galmeto.base.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.R;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.config.FirstChargeNewConfig;
import com.galmeto.base.comvm.FirstChangeVM;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;

import org.jetbrains.annotations.NotNull;

import web.WebDialogFragment;

/**
 * 首次充值弹窗
 */
public class FirstChargeDialog extends BaseDialogFragment {

    /**
     * Optional; called only when the recharge check reports that the user has recharged.
     */
    private ChargeCallback callback;

    /**
     * Optional; called on every dismissal, including the one triggered by a successful recharge
     * check.
     */
    private DismissCallback dismissCallback;
    private FirstChangeVM mainViewModel;
    private ImageButton ibClose;
    private ImageView ibJoin;
    private ImageView imgBtn;

    /**
     * 充值参数
     */
    private String uid = "";
    /**
     * uid and cash are overwritten by every non-null config and read only when the join button is
     * tapped; a null config leaves them at their previous values, initially empty and 0.
     */
    private int cash = 0;

    public FirstChargeDialog() {
        applyGravityStyle(GravityEnum.Center);
        // Back presses and outside taps do not close the dialog, so it closes through the close
        // button, the recharge check or a direct dismiss call.
        applyCancelable(false);
    }

    public void setCallback(ChargeCallback callback) {
        this.callback = callback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status query runs only while the dialog is on screen; a recharged result dismisses
        // it, while an unrecharged or failed one leaves it open.
        if (this.isVisible()) {
            isRecharge();
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_first_charge;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData();
        mainViewModel = ViewModelProviders.of(this).get(FirstChangeVM.class);
        // The fetch starts before observing, and the config reaches applyConfig only through the
        // LiveData.
        mainViewModel.getFirstChargeConfigNew();
        mainViewModel.getFirstChargeNewConfigLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                applyConfig(((FirstChargeNewConfig) o));
            }

            // Uses imgBtn and ibJoin, which init assigns, so a config must not be applied before
            // init has run. Each image is chosen on its own: a non-empty URL is loaded with Glide,
            // and an empty one uses the bundled drawable.
            public void applyConfig(FirstChargeNewConfig config) {
                if (config != null) {
                    uid = config.getId();
                    cash = config.getCash();
                    //背景
                    if (!TextUtils.isEmpty(config.getImg_url())) {
                        Glide.with(requireContext()).asBitmap().load(config.getImg_url()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                                // The downloaded background is stretched to 354 x 354 dp whatever
                                // its own aspect ratio; the button below is stretched the same way
                                // to 180 x 68 dp.
                                imgBtn.setImageBitmap(setBitmap(354, 354, resource));

                            }
                        });
                    } else {
                        imgBtn.setImageResource(R.drawable.first_charge_bomb_background);
                    }
                    //按钮加载
                    if (!TextUtils.isEmpty(config.getButton_img())) {
                        Glide.with(requireContext()).asBitmap().load(config.getButton_img()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                                ibJoin.setImageBitmap(setBitmap(180, 68, resource));

                            }
                        });
                    } else {
                        ibJoin.setImageResource(R.drawable.immediate_participation);
                    }
                } else {
                    imgBtn.setImageResource(R.drawable.first_charge_bomb_background);
                    ibJoin.setImageResource(R.drawable.immediate_participation);
                }
            }
        });
    }

    @Override
    public void init() {

        ibClose = getView().findViewById(R.id.ibClose);
        ibJoin = getView().findViewById(R.id.ibJoin);
        imgBtn = getView().findViewById(R.id.img_bg);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ibJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebTransportModel webTransportModel = new WebTransportModel();
                // A non-zero cash switches to the newer payment page with both values in the
                // query; for example, uid "c7" and cash 6 give PAY_SMALL_NEW + "?cid=c7&cash=6".
                if (cash != 0) {
                    webTransportModel.url = WebUrlConfig.INSTANCE.getPAY_SMALL_NEW() + "?cid=" + uid + "&cash=" + cash;
                } else {
                    webTransportModel.url = WebUrlConfig.INSTANCE.getPAY_SMALL();
                }
                WebDialogFragment webDialogFragment = new WebDialogFragment();
                webDialogFragment.setTransportModel(webTransportModel);
                // Shown through the child fragment manager, so the web dialog belongs to this
                // dialog rather than to the activity.
                webDialogFragment.show(getChildFragmentManager());
            }
        });
    }

    @SuppressLint("CheckResult")
    private void isRecharge() {
        // Asks ConfigReposity about the current user id and stores the answer in
        // ConstantCacha.isReCharge for other code. The error handler is empty, so a failed request
        // neither updates the cache nor dismisses the dialog.
        ReposityManager.get().obtainReposity(ConfigReposity.class).isRecharge(UserInfoManager.INSTANCE.getUserId()).subscribe(
                (model) -> {
                    ConstantCacha.isReCharge = model.isRecharge();
                    if (ConstantCacha.isReCharge) {
                        if (callback != null) {
                            callback.hasCharge();
                        }
                        // The answer arrives asynchronously, so the dialog may already be removed;
                        // dismissing only while added avoids acting on a detached fragment.
                        if (isAdded()) {
                            dismiss();
                        }

                    }
                },
                (throwable) -> {
                }
        );
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // Runs before the base class handles the dismissal, so the listener hears of it first.
        if (dismissCallback != null) {
            dismissCallback.realDismiss();
        }
        super.onDismiss(dialog);
    }

    public interface ChargeCallback {

        void hasCharge();
    }

    public interface DismissCallback {

        void realDismiss();
    }

    /**
     * Scales each axis separately so the result has the target size in pixels, with factor
     * dp2px(target) divided by the bitmap side. For example, if dp2px(354) returns 1062 and the
     * bitmap is 531 wide, the x factor is 2 and the output is 1062 px wide, while a 2124 px bitmap
     * would give 0.5. The aspect ratio is not kept, and the copy is filtered.
     */
    private Bitmap setBitmap(float width, float height, Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();//矩阵
        float scaleWidth = ViewUtil.dp2px(width)>bmpWidth?(float)(ViewUtil.dp2px(width)/bmpWidth):(float) ViewUtil.dp2px(width)/bmpWidth;//计算缩放比例
        float scaleHeight = ViewUtil.dp2px(height)>bmpHeight?(float)(ViewUtil.dp2px(height)/bmpHeight):(float) ViewUtil.dp2px(height)/bmpHeight;
        matrix.setScale(scaleWidth, scaleHeight);//设置缩放
         return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);//Bitmap.createBitmap( )方法进行缩放
    }
}
