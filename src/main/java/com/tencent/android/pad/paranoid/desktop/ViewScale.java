/*
 * Computes scale factors and normalized centres that relate two views' bounds. When useSecond is
 * set, the second view's size is the reference: the first view gets a ratio and the second a scale
 * of 1. Otherwise the roles are swapped. A centre is the non-reference view's midpoint divided by
 * the reference size.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

public class ViewScale {
  float    srcLeft, srcRight, dstLeft, dstRight;
  float    srcTop, srcBottom, dstTop, dstBottom;
  boolean  useSecond;
  float    width, height;

  public ViewScale(final float srcLeft, final float srcRight, final float dstLeft, final float dstRight, final float srcTop,
      final float srcBottom, final float dstTop, final float dstBottom, final float width, final float height, final boolean useSecond) {
    super();
    this.srcLeft = srcLeft;
    this.srcRight = srcRight;
    this.dstLeft = dstLeft;
    this.dstRight = dstRight;
    this.srcTop = srcTop;
    this.srcBottom = srcBottom;
    this.dstTop = dstTop;
    this.dstBottom = dstBottom;
    this.useSecond = useSecond;
    this.width = width;
    this.height = height;
    checkScale();
  }

  public ViewScale(final View src, final View dst, final boolean useSecond) {
    srcLeft = src.getLeft();
    srcRight = src.getRight();
    dstLeft = dst.getLeft();
    dstRight = dst.getRight();
    srcTop = src.getTop();
    srcBottom = src.getBottom();
    dstTop = dst.getTop();
    dstBottom = dst.getBottom();
    if (useSecond) {
      width = dst.getWidth();
      // The reference height is 100 less than the view's height, so a view exactly 100 high makes
      // checkScale throw.
      height = dst.getHeight() - 100;
    } else {
      width = src.getWidth();
      height = src.getHeight() - 100;
    }
    this.useSecond = useSecond;
    checkScale();
  }

  /**
   * Rejects a zero reference size, which every getter below uses as a divisor.
   */
  private void checkScale() {
    if (width == 0 || height == 0) throw new RuntimeException("scale error");
  }

  public float getScaleX() {
    return useSecond ? (srcRight - srcLeft) / width : 1;
  }

  public float getScaleY() {
    return useSecond ? (srcBottom - srcTop) / height : 1;
  }

  public float getOtherScaleX() {
    return useSecond ? 1 : (dstRight - dstLeft) / width;
  }

  public float getOtherScaleY() {
    return useSecond ? 1 : (dstBottom - dstTop) / height;
  }

  /**
   * With useSecond, a source spanning 0 to 200 and a 400-wide destination give getScaleX 200 / 400
   * = 0.5 and a centre of 200 / 800 = 0.25.
   */
  public float getCenterX() {
    return useSecond ? (srcLeft + srcRight) / (2 * width) : (dstLeft + dstRight) / (2 * width);
  }

  public float getCenterY() {
    return useSecond ? (srcTop + srcBottom) / (2 * height) : (dstTop + dstBottom) / (2 * height);
  }
}
