package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.ui.widget.V;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The sample image enlarged over the whole screen. It grows from the thumbnail's on-screen place
 * and size (extras locationX, locationY, width, height); a tap closes it with no window animation.
 */
public class SpaceImageDetailActivity extends BaseActivity {
    private ImageView iv_space_image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setContentLayout(R.layout.aty_space_image);
        // The image covers the screen, so the title bar is hidden.
        title.setVisibility(View.GONE);
    }

    @Override
    protected void findViewById() {
        iv_space_image = V.f(this, R.id.iv_space_image);
    }

    @Override
    protected void initListener() {
        iv_space_image.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        final Intent intent = getIntent();
        ImageLoader.getInstance().displayImage(intent.getStringExtra("iccimg"), iv_space_image);
        // Once laid out, the view starts at the thumbnail's place and size and grows to full size.
        iv_space_image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                iv_space_image.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                iv_space_image.getLocationOnScreen(location);
                iv_space_image.setPivotX(0);
                iv_space_image.setPivotY(0);
                iv_space_image.setScaleX((float) intent.getIntExtra("width", 0) / iv_space_image.getWidth());
                iv_space_image.setScaleY((float) intent.getIntExtra("height", 0) / iv_space_image.getHeight());
                iv_space_image.setTranslationX(intent.getIntExtra("locationX", 0) - location[0]);
                iv_space_image.setTranslationY(intent.getIntExtra("locationY", 0) - location[1]);
                iv_space_image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_space_image:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
}
