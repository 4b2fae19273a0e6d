/*
 * Shows a full-height, cancelable dialog that tells whether the app holds the record-audio
 * permission and lets the user request it. The constructor stores the activity and fills the
 * one-entry permissions list. init binds the views and wires the close button and the microphone
 * row. onResume then calls updatePermissionState, which reads the current permission, restyles the
 * row and sets micGranted, the flag the row's click handler checks before it requests anything.
 */
package com.galmeto.live.room.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecordPermissionDialog extends BaseDialogFragment {

    //----------------------------------------------------------------------------------------------
    //region UI
    private ImageView closeButton;

    private RelativeLayout micLayout;
    private TextView micStateText;
    private TextView micText;
    private ImageView micStateIcon;
    private TextView messageText;
    //endregion

    //----------------------------------------------------------------------------------------------
    //region Params
    List<String> permissions = new ArrayList<>();
    /**
     * Written only by updatePermissionState; while it is true, taps on the microphone row do
     * nothing.
     */
    boolean micGranted = false;
    private FragmentActivity activity;

    //endregion

    @Override
    public int getViewLayoutId() {
        // init looks up each view by id in this layout, so it must contain ivClose, rlMic,
        // tvMicState, tvMic, ivMicState and tvMsg.
        return R.layout.dialog_camera_permission;
    }

    /**
     * The activity passed here may be null, because init replaces it with the host activity before
     * any click handler can use it.
     */
    public RecordPermissionDialog(FragmentActivity activity) {
        applyGravityStyle(GravityEnum.HeightFullScreen);
        applyCancelable(true);

        this.activity = activity;
        // The list holds only RECORD_AUDIO, and its iterator is what the permission helper
        // receives.
        permissions.add(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * This no-argument form lets the framework recreate the fragment; the activity is then filled
     * in by init.
     */
    public RecordPermissionDialog() {
        this(null);
    }


    //----------------------------------------------------------------------------------------------
    //region UI
    @Override
    public void init() {
        // The host activity; a dialog that the system recreated (rotation, restore) has no other.
        activity = requireActivity();
        closeButton = getView().findViewById(R.id.ivClose);
        micLayout = getView().findViewById(R.id.rlMic);
        micStateText = getView().findViewById(R.id.tvMicState);
        micText = getView().findViewById(R.id.tvMic);
        micStateIcon = getView().findViewById(R.id.ivMicState);
        messageText = getView().findViewById(R.id.tvMsg);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When the permission is missing, each tap builds a new PermissionHelper and requests the
        // list on the stored activity.
        micLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!micGranted) {
                    new PermissionHelper(activity).request(permissions.iterator(), new PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied(String left, String right) {
                            // Both denial strings are logged, but only right decides what the user
                            // sees.
                            LogUtil.log(left + "--" + right);
                            // A message starting with this fixed prefix gets a tip dialog whose
                            // positive button opens the app's settings page; any other message is
                            // shown as a toast.
                            if (right.startsWith("需要权限，请在「设置」-「系统设置」")) {
                                CommonTipDialog.Companion.newInstance("", right, true, "去授权")
                                        .setDefaultListener(new SimpleDialogListener() {
                                            @Override
                                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object reason) {
                                                openAppSettings();
                                            }
                                        })
                                        .show(activity.getSupportFragmentManager());
                            } else {
                                ToastUtil.show(AppCache.getContext(), right);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the system details screen for this app, where permissions can be changed; the package
     * URI built from the package name selects the app.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings. ACTION_APPLICATION_DETAILS_SETTINGS );
        Uri uri = Uri .fromParts( "package" , activity.getApplicationContext().getPackageName () , null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including the first show and the return from the settings
        // screen, so the row and message match the current permission.
        updatePermissionState();
    }
    //endregion

    //----------------------------------------------------------------------------------------------
    //region Inner

    public void updatePermissionState() {
        // Each branch writes to the views bound in init, so callers must only use this after init
        // has run and while getContext() is non-null.
        int ret1 = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (ret1 == PermissionChecker.PERMISSION_GRANTED) {
            micLayout.setBackgroundResource(R.drawable.permission_back_n);
            micText.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));
            micStateText.setText("已开启");
            micStateText.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            micStateIcon.setImageResource(R.drawable.permission_icon_opened);
            micGranted = true;
        } else {
            micLayout.setBackgroundResource(R.drawable.permission_back);
            micText.setTextColor(getResources().getColor(R.color.white));
            micStateText.setText("点击开启");
            micStateText.setTextColor(getResources().getColor(R.color.color_60_white));
            micStateIcon.setImageResource(R.drawable.permission_icon_mic);
            micGranted = false;
        }

        // The message line follows the same flag, so it always agrees with the row styling set
        // above.
        if (micGranted) {
            messageText.setText("麦克风权限已开启");
        } else {
            messageText.setText("您需要开启麦克风权限");
        }
    }
    //endregion



}
