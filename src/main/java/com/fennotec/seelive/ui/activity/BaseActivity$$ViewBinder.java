/*
 * Binds BaseActivity's title-bar views: bind looks up each id in the source, casts it into the
 * matching field on the target, and routes leftBtn clicks to target.onClick. unbind nulls the same
 * nine fields. A missing id makes findRequiredView fail during bind.
 */
package com.fennotec.seelive.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fennotec.seelive.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; each field is assigned right after its view is found.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rightBtn, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.rightBtn, "field 'rightBtn'");
    view = finder.findRequiredView(source, R.id.tv_rightBtnTips, "field 'tv_rightBtnTips'");
    target.tv_rightBtnTips = finder.castView(view, R.id.tv_rightBtnTips, "field 'tv_rightBtnTips'");
    // This single lookup serves both the leftBtn field and the click handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = finder.castView(view, R.id.leftBtn, "field 'leftBtn'");
    // The debouncing listener ignores a click that arrives before the previous one is handled, so
    // rapid taps on the back button call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_baseLeft, "field 'tv_baseLeft'");
    target.tv_baseLeft = finder.castView(view, R.id.tv_baseLeft, "field 'tv_baseLeft'");
    view = finder.findRequiredView(source, R.id.base_container, "field 'base_container'");
    target.base_container = finder.castView(view, R.id.base_container, "field 'base_container'");
    view = finder.findRequiredView(source, R.id.iv_title_bg, "field 'iv_title_bg'");
    target.iv_title_bg = finder.castView(view, R.id.iv_title_bg, "field 'iv_title_bg'");
    view = finder.findRequiredView(source, R.id.tv_baseRight, "field 'tv_baseRight'");
    target.tv_baseRight = finder.castView(view, R.id.tv_baseRight, "field 'tv_baseRight'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the activity from holding the views; the click listener set in
    // bind is not removed here.
    target.tv_title = null;
    target.title = null;
    target.rightBtn = null;
    target.tv_rightBtnTips = null;
    target.leftBtn = null;
    target.tv_baseLeft = null;
    target.base_container = null;
    target.iv_title_bg = null;
    target.tv_baseRight = null;
  }
}
