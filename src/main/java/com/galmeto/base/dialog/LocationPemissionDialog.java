/*
 * Shows a full-height, cancelable dialog with one location row that reflects whether fine location
 * is granted. When it is not, a tap sends the user either to the system permission prompt or to
 * this app's settings page. refresh runs on each resume and sets isLocation, which gates the row
 * tap.
 */
package com.galmeto.base.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import org.jetbrains.annotations.NotNull;

public class LocationPemissionDialog extends BaseDialogFragment {

    /**
     * Set in onAttach and used for the rationale check, the permission request and the settings
     * package name.
     */
    Activity activity;
    private ImageView ivClose, ivLocationState;
    private TextView tvLocationState, tvLocation, tvMsg;
    private RelativeLayout rlLocation;
    boolean isLocation;

    public LocationPemissionDialog() {
        applyGravityStyle(GravityEnum.HeightFullScreen);
        applyCancelable(true);
    }

    @Override
    public void onAttach(@NotNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_location_permission;
    }

    @Override
    public void init() {
        ivClose = getView().findViewById(R.id.ivClose);
        rlLocation = getView().findViewById(R.id.rlLocation);
        tvLocationState = getView().findViewById(R.id.tvLocationState);
        tvLocation = getView().findViewById(R.id.tvLocation);
        ivLocationState = getView().findViewById(R.id.ivLocationState);
        tvMsg = getView().findViewById(R.id.tvMsg);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user has blocked further prompts, so in both cases the tap opens the
                // settings page. Only after an earlier plain denial does it show the system
                // prompt.
                if (!isLocation) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!showRationale) {
                        gotoPermission();
                    } else {
                        // Asks for fine and coarse location together through the activity, so the
                        // result goes to the activity's onRequestPermissionsResult with request
                        // code 0, not to this dialog. The row updates on the next resume.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                0);
                    }
                }
            }
        });
    }

    /**
     * Opens this app's details page in system settings, taking the package name from the activity
     * captured in onAttach.
     */
    private void gotoPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints after returning from the settings page or the system prompt.
        refresh();
    }

    public void refresh() {
        // Only fine location counts as granted; coarse alone leaves the row in its not-granted
        // look.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            rlLocation.setBackgroundResource(R.drawable.permission_back_n);
            tvLocation.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));
            tvLocationState.setText("已开启");
            tvLocationState.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            ivLocationState.setImageResource(R.drawable.permission_icon_opened);
            isLocation = true;
        } else {
            rlLocation.setBackgroundResource(R.drawable.permission_back);
            tvLocation.setTextColor(getResources().getColor(R.color.white));
            tvLocationState.setText("点击开启");
            tvLocationState.setTextColor(getResources().getColor(R.color.color_60_white));
            ivLocationState.setImageResource(R.drawable.permission_icon_location);
            isLocation = false;
        }
        // With a single row, the summary follows isLocation directly.
        if (isLocation) {
            tvMsg.setText("所有权限已开启");
        } else {
            tvMsg.setText("您需要开启以下权限");
        }
    }
}
