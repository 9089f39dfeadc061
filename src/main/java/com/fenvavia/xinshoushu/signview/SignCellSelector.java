/*
 * Bridges the signing panel's callbacks to its grid view: selecting a point wipes that cell and
 * marks it unsigned, a float touch point marks its cell signed, and touches or drags on a cell go
 * to the grid view's corner-box handling in onCellTouch.
 */
package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.fenvavia.xinshoushu.resources.SkinResources;

final class SignCellSelector extends SignGridBase {
   private SignGridView owner;
   SignCellSelector(SignGridView signGridView, Context context, SkinResources skinResources, int width, int height, int offsetX, int offsetY, boolean antialias ) {
      super(context, skinResources, width, height, 0, 0, false);
      owner = signGridView;
   }

   @Override
   public final void onSelectPoint(Point point) {
      owner.selectPoint(point);
      owner.setCellFromPoint(point);
      // The index is row times columns plus column, taken from the cell just set from the point;
      // the range check keeps a point outside the cells from reaching into the list.
      owner.selectedIndex = owner.cellIndex();
      // 标记当前格为未签名
      if ( -1 < owner.selectedIndex && owner.selectedIndex < owner.cellList.size()) {
         owner.cellList.get(owner.selectedIndex).signed = false;
      }
      // The grid-side wipe and unsigned flag come before the base class handles the point.
      super.onSelectPoint(point);
   }

   @Override
   public final void onTouchCell(MotionEvent motionEvent) {
      owner.onCellTouch(motionEvent);
   }

   @Override
   public final void onSelectFloats(float[] lastTouchPoint) {
       // Sets the cell from the last touch point so the signed flag lands on the cell that was
       // inked.
       owner.updateSelectedCell(lastTouchPoint);
      owner.selectedIndex = owner.cellIndex();
      if ( -1 < owner.selectedIndex && owner.selectedIndex < owner.cellList.size()) {
         owner.cellList.get(owner.selectedIndex).signed = true;
      }
   }

   @Override
   public final void onDragCell(MotionEvent motionEvent) {
       owner.onCellTouch(motionEvent);
   }

}
