/*
 * Splash screen: it sizes a centred image and fades it in, then after 1.5 seconds hands over to
 * IWantToAuthAty and finishes itself. Window styling runs before super.onCreate, and a launch that
 * only brings an existing task to the front closes this screen at once.
 */
package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.fennotec.seelive.R;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.DisplayUtils;

/* 欢迎页面 */
public class WelcomeAty extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before any content is set, because supportRequestWindowFeature must be requested
        // before setContentView.
        androidAttrsSetting();
        super.onCreate(savedInstanceState);
        // When the launch carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen finishes without a
        // layout, so the splash and its handoff do not run again.
        if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.aty_welcome);
            iv_welcome = V.f(this,R.id.iv_welcome);
            // The width is 65% of the display width and the height is 1.339 times that; on a 1000
            // px wide display this gives 650 by 870 px after the int casts.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    (int) (DisplayUtils.getInstance(this).getDisplayWidth(this) * 0.65),
                    (int)(DisplayUtils.getInstance(this).getDisplayWidth(this) * 0.65 * 1.339));
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT );
            iv_welcome.setLayoutParams(rlParams);
            // After 500 ms the image fades in with anim_alpha and is made visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(WelcomeAty.this, R.anim.anim_alpha);
                    iv_welcome.startAnimation(animation);
                    iv_welcome.setVisibility(View.VISIBLE);
                }
            }, 500);

            // Opens IWantToAuthAty after 1500 ms (unless Back already closed this screen) and
            // finishes this screen, so Back does not return to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    WelcomeAty.this.startActivity(new Intent(WelcomeAty.this,
                            IWantToAuthAty.class));
                    WelcomeAty.this.finish();
                }
            }, 1500);
        }
    }

    private void androidAttrsSetting(){
        // StatusBarCompat applies white with the true flag on every version, before the branch
        // below.
        StatusBarCompat.setStatusBarColor(this, R.color.white,true);
        // From Lollipop on, the action bar is hidden and the status bar is coloured directly;
        // older versions request a window with no title instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if(getSupportActionBar() != null)
                getSupportActionBar().hide();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    private ImageView iv_welcome;

}
