/*
 * Hosts two authentication pages in the pager that BaseViewPagerAty provides: FragFirstAuth under
 * the left tab and FragSecAuth under the right, with both tab labels set here.
 */
package com.fennotec.seelive.ui.activity;

import android.os.Bundle;

import com.fennotec.seelive.base.BaseViewPagerAty;

public class AuthNewAty extends BaseViewPagerAty {
    private FragFirstAuth fragFirstAuth;
    private FragSecAuth fragSecAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView() {
        setActivityTitle("实人认证");
        tv_vpager_left.setText("号卡用户");

        tv_vpager_right.setText("宽带用户");
        fragFirstAuth = new FragFirstAuth();
        fragSecAuth = new FragSecAuth();
        fragments.add(fragFirstAuth);
        fragments.add(fragSecAuth);
        // super.initView is called only after both fragments are in the fragments list, so it sees
        // the full list.
        super.initView();
    }

}
