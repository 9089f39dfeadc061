/*
 * Grid view bound to a page layout that forwards each cell change, such as a cell being wiped
 * through selectPoint, to the layout's onPageChanged so the page can react.
 */
package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvavia.xinshoushu.resources.SkinResources;

final class SignGridPanel extends SignGridView {
    private SignPageLayout panelOwner;

    SignGridPanel(SignPageLayout owner, Context context, ViewGroup.LayoutParams params, SkinResources resources, String commitment) {
        super(context, params, resources, commitment);
        panelOwner = owner;
    }

    @Override
    public final void onCellChanged() {
        panelOwner.onPageChanged();
    }
}
