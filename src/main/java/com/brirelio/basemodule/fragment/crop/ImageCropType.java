/*
 * String keys that choose the crop overlay style: rectangle, square or circle.
 */
package com.brirelio.basemodule.fragment.crop;

 public interface ImageCropType {

    /**
     * 矩形裁剪
     */
    String TYPE_RECT = "rect";
    /**
     * 方形裁剪
     */
    String TYPE_SQUARE = "square";

    /**
     * 圆形裁剪
     */
    String TYPE_CIRCLE = "circle";

}
