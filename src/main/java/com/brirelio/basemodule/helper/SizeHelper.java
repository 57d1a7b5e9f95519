/*
 * Scales a fixed width to the height that keeps a given aspect ratio.
 */
package com.brirelio.basemodule.helper;

public class SizeHelper {
    public static int[] resize(int width , int proportionWidth, int proportionHeight){
        int[] wh = new int[]{0 ,0};
        wh[0] = width;
        // The division is done in float and the cast truncates the result, so a width of 1080 at
        // 16:9 gives 607.
        wh[1] = (int) (width / (proportionWidth * 1.f / proportionHeight));
        return wh;
    }
}
