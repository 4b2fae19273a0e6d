/*
 * Builds a fixed-width confirm card entirely in code, with no layout resource: a white rounded box
 * holding the title, the message and a row of two equal-width buttons. The constructor wires both
 * buttons once. Each button reads the listener field only when tapped, so setOnClickListener works
 * before or after showing. show and showAlert each set the cancel button's visibility right before
 * showing, so the last of the two to be called decides whether cancel appears. The setters write
 * straight into the views and may be called while the dialog is open.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararen.ut.ViewUtil;

/**
 * The live room's small confirm dialog: a title, a message and "confirm"/"cancel" buttons. The
 * listener set last gets the click; either button closes the dialog. An empty title or button
 * text keeps the default.
 */
public class CustomDialog extends Dialog {

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    /**
     * Stays null until setOnClickListener; each click reads whatever listener is set at that
     * moment.
     */
    private OnClickListener listener;

    public CustomDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ViewUtil.dp2px(20);
        // The bottom padding is 12dp, smaller than the 20dp on the other three sides.
        root.setPadding(pad, pad, pad, ViewUtil.dp2px(12));
        // The window background is made transparent below, so this drawable's rounded corners are
        // what the user sees.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ViewUtil.dp2px(10));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("提示");
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = ViewUtil.dp2px(12);
        contentLp.bottomMargin = ViewUtil.dp2px(16);
        root.addView(contentView, contentLp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it sits on the left. With width 0 and weight 1 each, the two
        // buttons split the row evenly. When cancel is GONE it takes no space, and confirm fills
        // the whole row.
        cancelView = makeButton(context, "取消", Color.GRAY);
        confirmView = makeButton(context, "确定", Color.parseColor("#FF5A7E"));
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewUtil.dp2px(40), 1f));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, ViewUtil.dp2px(40), 1f));
        root.addView(buttons);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so a listener may call
                // show again to reopen it.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Width is fixed at 280dp converted to px; the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(ViewUtil.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // getWindow can return null, hence the guard.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private static TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setTitle(String title) {
        // Null and "" both fall back to the default title. setContent has no such fallback, so
        // null content leaves the message blank.
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setConfirmText(String text) {
        confirmView.setText(TextUtils.isEmpty(text) ? "确定" : text);
    }

    /** Hides the cancel button until the dialog is shown with {@link #show()} again. */
    public void hideCancel() {
        cancelView.setVisibility(View.GONE);
    }

    /** Null leaves both buttons only closing the dialog. */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the message with the confirm button alone. */
    public void showAlert() {
        cancelView.setVisibility(View.GONE);
        // Calls super.show directly, skipping the override below that would make cancel visible
        // again.
        super.show();
    }

    /** Shows the message with both buttons. */
    @Override
    public void show() {
        cancelView.setVisibility(View.VISIBLE);
        super.show();
    }
}
