/*
 * Shows a bottom-anchored, cancelable dialog that embeds a WebFragment for the model it is given,
 * and closes itself on a CLOSE_WEB event. setTransportModel must run before init for the model to
 * reach the fragment, and it also registers the dialog on EventBus; onDestroyView unregisters it.
 * init adds a new WebFragment to flRoot with a URL hook that opens certain pages in WebActivity.
 * dismiss() then notifies an optional callback.
 */
package web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.galmeto.base.R;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.constants.AppConstant;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class WebDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    View rootView;
    private WebFragment webFragment;
    public WebTransportModel transportModel;
    ConstraintLayout rootLayout;
    private Callback dismissCallback;

    public interface Callback {
        void onDismissed();
    }

    public static WebDialogFragment newInstance() {
        return new WebDialogFragment();
    }

    /**
     * Cancelable and bottom-anchored for every instance, with both settings applied at
     * construction.
     */
    public WebDialogFragment() {
        super();
        applyCancelable(true);
        applyGravityStyle(GravityEnum.Bottom);
    }

    /**
     * EventBus registration happens here, so only dialogs that received a model get close events;
     * the isRegistered check keeps repeated calls from registering twice.
     */
    public void setTransportModel(WebTransportModel transportModel) {
        this.transportModel = transportModel;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.webdialog_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }


    /**
     * rootView comes from getView(), so this must run after the view exists; a new WebFragment is
     * created on each call.
     */
    @Override
    public void init() {
        rootView = getView();
        rootLayout = rootView.findViewById(R.id.clRoot);
        webFragment = new WebFragment();
        if (transportModel != null) {
            // The model is marked with setTrans(true) in place before the fragment receives it.
            transportModel.setTrans(true);
            webFragment.setTransportModel(transportModel);
        }
        webFragment.setOverrideUrlCallBack(new WebFragment.OverrideUrlCallBack() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // A URL containing both markers opens in a new WebActivity with a fixed title,
                // burType and out-of-room type, and returning true keeps it out of this dialog's
                // web view; any other URL returns false.
                if (url.contains("autumnCard2021") && url.contains("auid=0")) {
                    WebTransportModel webTransportModel = new WebTransportModel();
                    webTransportModel.url = url;
                    webTransportModel.title = "星卡";
                    webTransportModel.burType = 109;
                    webTransportModel.liveRoomType = AppConstant.LiveRoomType.INSTANCE.getOutLiveRoom();
                    WebActivity.start(WebDialogFragment.this.getActivity(), webTransportModel);
                    return true;
                }
                return false;
            }
        });
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Adds the fragment to the child back stack and commits even after state was saved, in
        // which case the transaction may be lost on restore.
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.add(R.id.flRoot, webFragment, "WebDialogFragment").show(webFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }


    /**
     * The callback fires after the base dismissal and only through this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, so no close event reaches a dialog whose view is
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // CLOSE_WEB with no model closes any registered dialog; with a String model it closes only
        // when that string contains this dialog's url, so "pageA?x=1" closes a dialog showing
        // "pageA". Models that are not strings are ignored.
        if (event.getMessage().equals("CLOSE_WEB")) {
            if (event.getModel() != null) {
                if (event.getModel() instanceof String) {
                    if (((String) event.getModel()).contains(transportModel.url)) {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }
    }

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    public void setCallback(Callback callback) {
        this.dismissCallback = callback;
    }

    public Callback getCallback() {
        return dismissCallback;
    }

    @Override
    public void onClick(View v) {

    }
}
