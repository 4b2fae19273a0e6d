/*
 * A white, full-size placeholder that stays hidden until setErrorType shows it with a picture and
 * tip text picked by a numeric type code. Code 1 shows a network picture, hides the tips and turns
 * clicks off; codes 2 and 4 show the no-photo picture with the tips and turn clicks on; code 3
 * hides the view. Any hide, from inside or outside, resets the stored code to 3. Taps on the view
 * or its image go to the listener from setClickListener only while clicks are on.
 */
package com.galmeto.imglist.album;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quararen.ut.AppCache;
import com.quararen.ut.NetUtil;
import com.galmeto.base.widget.IEmptyView;
import com.galmeto.imglist.R;

public class AlbumEmptyView extends FrameLayout implements View.OnClickListener, IEmptyView {
    ImageView emptyImage;
    TextView emptyTips;
    /**
     * Starts true. Only code 1 clears it and only codes 2 and 4 set it again, so hiding the view
     * does not turn clicks back on.
     */
    private boolean clickEnabled=true;
    /**
     * Holds the last code applied. It is 3 right after construction, because initView hides the
     * view through the setVisibility override.
     */
    private int errorType;
    private String tips = "";

    public AlbumEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the findViewById calls below reach the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_album_empty, this);
        setVisibility(View.GONE);
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
        emptyImage = findViewById(R.id.iv_empty_img);
        emptyTips = findViewById(R.id.tv_empty_tips);
        // The image gets the same handler, so a tap on the picture acts like a tap on the
        // background.
        emptyImage.setOnClickListener(this);
    }

    public void setEmptyImageRes(int imgRes) {
        emptyImage.setImageResource(imgRes);
    }
    public void setTips(String tips) {
        this.tips = tips;
        if (emptyTips != null) {
            emptyTips.setText(this.tips);
        }
    }
    public void setTipsRes(@StringRes int tipsRes) {
        setTips(getContext().getString(tipsRes));
    }

    @Override
    public void setErrorType(int type) {
        // The view is shown for every code. Unknown codes fall to default and leave errorType and
        // clickEnabled as they were. Code 3 hides the view again at once.
        setVisibility(View.VISIBLE);
        NetUtil.isNetworkConnected(getContext());
        switch (type) {
            case 4:
                errorType = 4;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                emptyTips.setVisibility(View.VISIBLE);
                updateEmptyState();
                clickEnabled = true;
                break;
            case 2:
                errorType = 2;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                emptyTips.setVisibility(View.VISIBLE);
                updateEmptyState();
                clickEnabled = true;
                break;
            case 1:
                // no network: hide the tips and disable clicks
                errorType = 1;
                emptyTips.setVisibility(GONE);
                emptyImage.setBackgroundResource(com.galmeto.base.R.drawable.pic_empty_network);
                emptyImage.setVisibility(VISIBLE);
                clickEnabled = false;
                break;
            case 3:
                // Goes through the override, which is what sets errorType to 3 for this code.
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    public int getErrorType() {
        return errorType;
    }

    private OnClickListener clickListener;
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    private void updateEmptyState() {
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding always records code 3, while showing leaves errorType alone. For example, a hide
        // after code 2 makes getErrorType return 3.
        if (visibility == View.GONE) {
            errorType = 3;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Example: after setErrorType(2), a tap reaches clickListener. After setErrorType(1),
        // clickEnabled is false, and it stays false after a hide until code 2 or 4 is set.
        if (clickEnabled) {
            if (errorType == 1) {
                Toast.makeText(AppCache.getContext(), "TODO, Network Settings", Toast.LENGTH_LONG);
            } else if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }
}
