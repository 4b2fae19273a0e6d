/*
 * Lets the user grant camera and external-storage write permission from a full-height, cancelable
 * dialog with one row per permission. refresh runs on every resume and repaints both rows and the
 * summary text from the real grant state. It also sets isCamera and isImage, which decide whether
 * a row tap does anything. A tap on an ungranted row requests the permission through
 * PermissionHelper, unless a denial is already recorded in an SpUtil store named after this class,
 * in which case it shows a hint instead. A hint that starts with the settings prefix appears in a
 * CommonTipDialog whose positive button opens this app's system settings page, and any other hint
 * is toasted.
 */
package com.galmeto.base.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.quararen.ut.SpUtil;
import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImagePemissionDialog extends BaseDialogFragment {
    private ImageView ivClose, ivCameraState, ivImageState;
    private TextView tvCameraState, tvImageState, tvCamera, tvImage, tvMsg;
    private RelativeLayout rlCamera, rlImage;
    /**
     * Used to request permissions and to show tip dialogs on its fragment manager; init replaces
     * whatever the constructor stored.
     */
    private FragmentActivity activity;
    /**
     * Mirror the last refresh result; both stay false until the first resume.
     */
    boolean isCamera, isImage;
    /**
     * Each list holds a single permission and is handed to PermissionHelper as an iterator.
     */
    List<String> permissionListsCamera=new ArrayList<>();
    List<String> permissionListsFile=new ArrayList<>();
    /**
     * The activity passed here only matters until init runs, because init always takes the host
     * activity instead.
     */
    public ImagePemissionDialog(FragmentActivity activity) {
        applyGravityStyle(GravityEnum.HeightFullScreen);
        applyCancelable(true);
        this.activity=activity;
        permissionListsCamera.add(Manifest.permission.CAMERA);
        permissionListsFile.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Lets the system recreate the fragment with a no-argument constructor; the null activity is
     * filled in by init.
     */
    public ImagePemissionDialog() {
        this(null);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_image_permission;
    }

    @Override
    public void init() {
        // The host activity; a dialog that the system recreated (rotation, restore) has no other.
        activity = requireActivity();
        ivClose = getView().findViewById(R.id.ivClose);
        rlCamera = getView().findViewById(R.id.rlCamera);
        rlImage = getView().findViewById(R.id.rlImage);
        tvCameraState = getView().findViewById(R.id.tvCameraState);
        tvImageState = getView().findViewById(R.id.tvImageState);
        tvCamera = getView().findViewById(R.id.tvCamera);
        ivCameraState = getView().findViewById(R.id.ivCameraState);
        tvImage = getView().findViewById(R.id.tvImage);
        ivImageState = getView().findViewById(R.id.ivImageState);
        tvMsg = getView().findViewById(R.id.tvMsg);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an already granted row do nothing.
                if(!isCamera){
                    SpUtil spUtil = SpUtil.get(ImagePemissionDialog.class.getSimpleName());
                    // Once a camera denial has been recorded, taps skip the request and show
                    // need_permissiion_tip instead. The flag lives in the SpUtil store rather than
                    // in this dialog, and the shown code never clears it.
                    if(spUtil.getBoolean("Camera",false)){
                        String message = getString(R.string.need_permissiion_tip);
                        // Only a message starting with this prefix gets the dialog with the
                        // settings button; any other text, such as another localized version of
                        // the string, is only toasted.
                        if (message.startsWith("需要权限，请在「设置」-「系统设置」")) {
                            CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("",message,true,"去授权");
                            commonTipDialog.setDefaultListener(new SimpleDialogListener() {

                                @Override
                                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object result) {
                                    gotoPermission();
                                }
                            }).show(activity.getSupportFragmentManager());
                        } else {
                            ToastUtil.show(AppCache.getContext(), message);
                        }
                        return;
                    }
                    // onGranted is empty, so the row is repainted only by refresh on the next
                    // resume.
                    new PermissionHelper(activity)
                            .request(permissionListsCamera.iterator(), new PermissionCallback() {
                                @Override
                                public void onGranted() {

                                }

                                @Override
                                public void onDenied(String who, String permission) {
                                    LogUtil.d(who+"--"+permission);
                                    // Records the denial before showing anything, so the next tap
                                    // takes the early-return branch above. The permission argument
                                    // is treated as display text here: it is tested against the
                                    // prefix and shown as the message.
                                    SpUtil.get(ImagePemissionDialog.class.getSimpleName()).putBoolean("Camera",true);
                                    if (permission.startsWith("需要权限，请在「设置」-「系统设置」")) {
                                        CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("",permission,true,"去授权");
                                        commonTipDialog.setDefaultListener(new SimpleDialogListener() {

                                            @Override
                                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object result) {
                                                gotoPermission();
                                            }
                                        }).show(activity.getSupportFragmentManager());
                                    } else {
                                        ToastUtil.show(AppCache.getContext(), permission);
                                    }
                                }
                            });
                }
            }
        });
        rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the camera row, with the key "Image" and the storage permission
                // list.
                if(!isImage){
                    SpUtil spUtil = SpUtil.get(ImagePemissionDialog.class.getSimpleName());
                    if(spUtil.getBoolean("Image",false)){
                        String message = getString(R.string.need_permissiion_tip);
                        if (message.startsWith("需要权限，请在「设置」-「系统设置」")) {
                            CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("",message,true,"去授权");
                            commonTipDialog.setDefaultListener(new SimpleDialogListener() {

                                @Override
                                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object result) {
                                    gotoPermission();
                                }
                            }).show(activity.getSupportFragmentManager());
                        } else {
                            ToastUtil.show(AppCache.getContext(), message);
                        }
                        return;
                    }
                    new PermissionHelper(activity)
                            .request(permissionListsFile.iterator(), new PermissionCallback() {
                                @Override
                                public void onGranted() {

                                }

                                @Override
                                public void onDenied(String who, String permission) {
                                    LogUtil.d(who+"--"+permission);
                                    // Stores the storage denial under a key separate from the
                                    // camera one, so each row falls back to the hint on its own.
                                    SpUtil.get(ImagePemissionDialog.class.getSimpleName()).putBoolean("Image",true);
                                    if (permission.startsWith("需要权限，请在「设置」-「系统设置」")) {
                                        CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("",permission,true,"去授权");
                                        commonTipDialog.setDefaultListener(new SimpleDialogListener() {

                                            @Override
                                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object result) {
                                                gotoPermission();
                                            }
                                        }).show(activity.getSupportFragmentManager());
                                    } else {
                                        ToastUtil.show(AppCache.getContext(), permission);
                                    }
                                }
                            });
                }
            }
        });
    }
    /**
     * Opens this app's details page in system settings; when the user returns, the dialog resumes
     * and refresh shows any change.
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
        // Runs on every resume so the rows reflect grants made in the system prompt or the
        // settings page while the dialog was open.
        refresh();
    }
    /**
     * Needs the views from init and an attached context, so a public caller must respect both.
     * Each row is set to one of two looks, and isCamera and isImage record which one.
     */
    public void refresh(){
        // Camera state comes from PermissionChecker on the current context; a granted row gets the
        // muted style and the opened icon.
        if(PermissionChecker.checkSelfPermission(getContext(),Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            rlCamera.setBackgroundResource(R.drawable.permission_back_n);
            tvCamera.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));
            tvCameraState.setText("已开启");
            tvCameraState.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            ivCameraState.setImageResource(R.drawable.permission_icon_opened);
            isCamera=true;
        }else {
            rlCamera.setBackgroundResource(R.drawable.permission_back);
            tvCamera.setTextColor(getResources().getColor(R.color.white));
            tvCameraState.setText("点击开启");
            tvCameraState.setTextColor(getResources().getColor(R.color.color_60_white));
            ivCameraState.setImageResource(R.drawable.permission_icon_camera);
            isCamera=false;
        }
        // Storage is judged by WRITE_EXTERNAL_STORAGE alone.
        if(PermissionChecker.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            rlImage.setBackgroundResource(R.drawable.permission_back_n);
            tvImage.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));
            tvImageState.setText("已开启");
            tvImageState.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            ivImageState.setImageResource(R.drawable.permission_icon_opened);
            isImage=true;
        }else {
            rlImage.setBackgroundResource(R.drawable.permission_back);
            tvImage.setTextColor(getResources().getColor(R.color.white));
            tvImageState.setText("点击开启");
            tvImageState.setTextColor(getResources().getColor(R.color.color_60_white));
            ivImageState.setImageResource(R.drawable.permission_icon_mic);
            isImage=false;
        }
        // The summary reads as all enabled only when both flags are true.
        if(isCamera&&isImage){
            tvMsg.setText("所有权限已开启");
        }else {
            tvMsg.setText("您需要开启以下权限");
        }
    }
}
