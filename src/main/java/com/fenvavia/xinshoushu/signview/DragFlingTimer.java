/*
 * Each tick makes the owning grid view check for a long press, then calls reset on the timer.
 */
package com.fenvavia.xinshoushu.signview;

import com.fenvavia.xinshoushu.utils.TimedTask;

final class DragFlingTimer extends TimedTask {
   private SignGridView owner;
   DragFlingTimer(SignGridView view,float seconds) {
      super(seconds);
      owner = view;
   }

   @Override
   public final void onTick() {
       owner.checkLongPress();
      reset();
   }
}
