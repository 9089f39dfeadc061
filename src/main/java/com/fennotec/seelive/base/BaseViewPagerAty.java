/*
 * A base Activity for two-tab pages: a left and a right tab sit above a ViewPager whose adapter
 * serves the fragments list. Tab taps reach setCurrentItem through onClick, and the pager's
 * onPageSelected calls markTab, so the tab marks follow both taps and swipes. The adapter reads
 * the list on each call, so it must be filled before the pager asks for pages.
 */
package com.fennotec.seelive.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.ui.activity.BaseActivity;
import com.fennotec.seelive.ui.widget.V;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen: the subclass names the tabs and fills fragments before calling super.initView,
 * which puts them into the ViewPager. A tab tap shows its page; a page change marks its tab.
 */
public abstract class BaseViewPagerAty extends BaseActivity implements ViewPager.OnPageChangeListener {
    protected TextView tv_vpager_left, tv_vpager_right;
    protected ViewPager vp_base;
    /**
     * Only positions 0 and 1 have tabs; a third fragment could be reached by swiping but would
     * leave both tabs grey.
     */
    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AtyMgr lets finishAllActivity close this page too.
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setChildContentLayout(R.layout.aty_viewpager);
    }

    @Override
    protected void findViewById() {
        tv_vpager_left = V.f(this, R.id.tv_vpager_left);
        tv_vpager_right = V.f(this, R.id.tv_vpager_right);
        vp_base = V.f(this, R.id.vp_base);
    }

    @Override
    protected void initListener() {
        tv_vpager_left.setOnClickListener(this);
        tv_vpager_right.setOnClickListener(this);
        vp_base.addOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        vp_base.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // The pager starts on page 0 and does not fire onPageSelected for that first page, so the
        // first tab is marked here.
        markTab(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vpager_left:
                vp_base.setCurrentItem(0);
                break;
            case R.id.tv_vpager_right:
                vp_base.setCurrentItem(1);
                break;
        }
    }

    /**
     * The shown page's tab is selected and blue; the other is grey.
     */
    private void markTab(int position) {
        // The selected state drives any selector drawable on the tabs, while the text colour is
        // set separately below.
        tv_vpager_left.setSelected(position == 0);
        tv_vpager_right.setSelected(position == 1);
        // mContext is assigned in onCreate, before any colour lookup can run.
        tv_vpager_left.setTextColor(ContextCompat.getColor(mContext, position == 0 ? R.color.base_blue : R.color.base_nav_gray));
        tv_vpager_right.setTextColor(ContextCompat.getColor(mContext, position == 1 ? R.color.base_blue : R.color.base_nav_gray));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fires both for swipes and for the setCurrentItem calls from onClick, so both paths
        // update the tabs here.
        markTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
