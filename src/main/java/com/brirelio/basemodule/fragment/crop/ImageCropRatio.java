/*
 * Fixed crop aspect ratios, each a width-to-height float that the crop fragment passes to the
 * uCrop overlay as its target ratio.
 */
package com.brirelio.basemodule.fragment.crop;

import java.io.Serializable;

public enum ImageCropRatio implements Serializable {

    /**
     * RATIO_DEFAULT equals RATIO_1_1; the f suffix forces float division, so 4 / 3f is about
     * 1.333, where 4 / 3 would be 1.
     */
    RATIO_DEFAULT(1f),

    /**
     * 1:1
     */
    RATIO_1_1(1f),

    /**
     * 3:4
     */
    RATIO_3_4(0.75f),

    /**
     * 4：3
     */
    RATIO_4_3(4 / 3f),

    /**
     * 9：16
     */
    RATIO_9_16(9 / 16f),

    /**
     * 16:9
     */
    RATIO_16_9(16 / 9f),

    /**
     * 335:237
     */
    RATIO_335_237(335 / 237f)



    ;

    private final float cropRatio;

    ImageCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
    }

    public float getCropRatio() {
        return cropRatio;
    }



}
