/*
 * Animation that turns a view about the vertical axis from fromDegrees to toDegrees around a pivot
 * point, while moving it along the depth axis by up to depth. The Camera is created only in
 * initialize, which Animation calls before any transformation is applied.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation
{
  private Camera camera;
  private final float centerX;
  private final float centerY;
  private final float depth;
  private final float fromDegrees;
  private final boolean reverse;
  private final float toDegrees;

  public Rotate3dAnimation(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, boolean paramBoolean)
  {
    this.fromDegrees = paramFloat1;
    this.toDegrees = paramFloat2;
    this.centerX = paramFloat3;
    this.centerY = paramFloat4;
    this.depth = paramFloat5;
    this.reverse = paramBoolean;
  }

  @Override
  public void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
    this.camera = new Camera();
  }

  @Override
  protected void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    // The angle is linear in the interpolated progress: going from 0 to 90 degrees, progress 0.5
    // gives 45.
    float f = this.fromDegrees + paramFloat * (this.toDegrees - this.fromDegrees);
    float f1 = this.centerX;
    float f2 = this.centerY;
    Camera localCamera = this.camera;
    Matrix localMatrix = paramTransformation.getMatrix();
    // save and restore keep each frame's rotation and translation from piling onto the next.
    localCamera.save();
    // With reverse, depth grows from 0 to depth as progress runs from 0 to 1. Otherwise it shrinks
    // from depth to 0.
    if (this.reverse)
      localCamera.translate(0.0F, 0.0F, paramFloat * this.depth);
    else
      localCamera.translate(0.0F, 0.0F, this.depth * (1.0F - paramFloat));
    localCamera.rotateY(f);
    localCamera.getMatrix(localMatrix);
    localCamera.restore();
    // Moving the pivot to the origin before the camera matrix and back after makes the turn happen
    // about (centerX, centerY).
    localMatrix.preTranslate(-f1, -f2);
    localMatrix.postTranslate(f1, f2);
  }
}
