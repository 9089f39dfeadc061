/*
 * Converts sizes between dp, sp and pixels using a Context's display density, and reads the
 * default display and the screen width or height in pixels. Instance methods use the Context
 * captured through getInstance, while static ones take it on each call. dp2px and sp2px truncate,
 * while dip2px and px2dip round to nearest.
 */
package com.fennotec.seelive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private Context mContext;
    private static DisplayUtils displayUtils;

    public DisplayUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Builds a new instance on every call and overwrites displayUtils, so no instance is ever
     * reused.
     */
    public static DisplayUtils getInstance(Context activity) {
        displayUtils = new DisplayUtils(activity);
        return displayUtils;
    }

    /**
     * 获取手机屏幕宽高
     * @return
     */
    public Display getDisplaySize(){

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return display;
    }

    /**
     * dp转像素px
     * @return
     */
    public int dp2px( int dp)
    {
        // Truncates the result: at density 2.75, 10 dp gives 27.5 and returns 27, where dip2px
        // would return 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,  mContext.getResources().getDisplayMetrics());
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip( Context context, float pxValue) {
        final float density = context.getResources().getDisplayMetrics().density ;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * @param context
     * @param dpValue
     * @return
     */
    public static  int dip2px( Context context, float dpValue) {
        final  float scale = context.getResources().getDisplayMetrics().density;
        return  (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从dimens获取的值为纯数字，需做如下处理转换为dp做单位
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * @param context
     * @param dip
     * @return
     */
    public static int dip2px(Context context, int dip) {
        // An int argument picks this overload over the float one; it rounds away from zero for
        // negatives, so -3 dip at density 1.5 gives -4.5 - 0.5 and returns -5, while the float
        // overload returns -4.
        int px = (int) (dip * context.getResources().getDisplayMetrics().density + (dip >= 0 ? 0.5f : -0.5f));
        return px;
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * @param context
     * @param px
     * @return
     */
    public static int px2dip(Context context,int px) {
        // Same sign-aware rounding as the int dip2px: -15 px at density 2 gives -7.5 - 0.5 and
        // returns -8.
        int dip = (int) (px / context.getResources().getDisplayMetrics().density + (px >= 0 ? 0.5f : -0.5f));
        return dip;
    }

    public  int  getDisplayWidth(FragmentActivity act){

        int result=0;
        // Returns 0 when act is null or when reading the metrics throws.
        if(null!=act)
        {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                act.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                result = screenWidth;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return result;
    }

    public static  int  getDisplayHeight(FragmentActivity act){

        int result=0;
        if(null!=act)
        {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                act.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                result = screenHeight;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return result;
    }

    public static int sp2px(Context context,int size){
        Resources r = context.getResources();
        // COMPLEX_UNIT_SP scales by the font-scaled density, so the result follows the user's text
        // size setting; the cast truncates.
        float sizeFont = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,size,r.getDisplayMetrics());
        return (int) sizeFont;
    }


}
