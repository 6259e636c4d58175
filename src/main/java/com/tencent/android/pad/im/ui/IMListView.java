/*
 * On each draw the list works out which group owns the first visible row. If that group is
 * expanded and has children, it picks a header view: either the live first row, or an
 * adapter-built copy laid out at the top padding. It paints that header over the list after the
 * normal draw. Once the group's last child is on screen, its bottom edge pushes the header upward.
 * Touches inside the painted header go to handleTouch, which tracks a pressed state and, on
 * release over the header, posts a runnable that collapses that group and selects it.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps the header of the topmost expanded group pinned
 * at the top while its children scroll underneath.
 */
public class IMListView extends ExpandableListView
{
  /**
   * Passed back to the adapter as the convert view when the pinned copy is built, so one view
   * object is reused.
   */
  private View cachedGroupView;
  private boolean pressed;
  private ResetPressedRunnable resetPressedRunnable;
  private Rect stickyRect = new Rect();
  View stickyView;
  /**
   * Last width spec seen in onMeasure, reused to measure the pinned copy like a real row.
   */
  private int widthMeasureSpec;
  private CollapseRunnable collapseRunnable;
  /**
   * True when stickyView is the adapter-built copy rather than a live child. draw uses it to skip
   * rebuilding while the same group stays pinned.
   */
  private boolean stickyIsGroupView = false;
  /**
   * Bottom of the pinned group's last child while it is visible. Integer.MAX_VALUE means there is
   * no push-up limit.
   */
  private int stickyBottom = 2147483647;
  private int stickyGroupPosition = -1;

  public IMListView(Context paramContext)
  {
    super(paramContext);
    setVerticalFadingEdgeEnabled(false);
  }

  public IMListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setVerticalFadingEdgeEnabled(false);
  }

  public IMListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setVerticalFadingEdgeEnabled(false);
  }

  /**
   * Example: top padding 0, header height 60, stickyBottom 40. Then 60 > 40, so the canvas shifts
   * by -20, and the header's bottom lines up with the last child's bottom.
   */
  private void drawSticky(Canvas paramCanvas)
  {
    if (this.stickyView != null)
    {
      int i = getListPaddingTop() + this.stickyView.getHeight();
      if (i <= this.stickyBottom)
        paramCanvas.translate(this.stickyView.getLeft(), getListPaddingTop());
      else
        // the group's last child is scrolling out, so push the header up with it
        paramCanvas.translate(this.stickyView.getLeft(), this.stickyBottom - i);
      this.stickyView.draw(paramCanvas);
    }
  }

  /**
   * The actions are down (0), up (1), move (2) and cancel (3). Move changes nothing, and cancel
   * falls out of the switch to clear the pressed state. On up, if post returns false, performClick
   * is called instead of collapsing, and the reset runs at once.
   */
  private void handleTouch(MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    switch (paramMotionEvent.getAction())
    {
    case 2:
    default:
      return;
    case 0:
      setPressedState(true);
      return;
    case 1:
      if ((this.pressed) && (isPointOnSticky(f1, f2)))
      {
        if (this.collapseRunnable == null)
          this.collapseRunnable = new CollapseRunnable();
        if (!post(this.collapseRunnable))
          performClick();
        if (this.resetPressedRunnable == null)
          this.resetPressedRunnable = new ResetPressedRunnable();
        if (!post(this.resetPressedRunnable))
          this.resetPressedRunnable.run();
      }
      setPressedState(false);
      return;
    case 3:
    }
    setPressedState(false);
  }

  /**
   * Measures and positions a view the way the list does its own rows. paramInt2 is the top edge
   * when paramBoolean1 is true and the bottom edge otherwise. Its one caller, draw, passes false
   * for the last flag, so the view is always re-measured and laid out rather than just shifted.
   */
  private void prepareStickyView(View paramView, int paramInt1, int paramInt2, boolean paramBoolean1, int paramInt3, boolean paramBoolean2, boolean paramBoolean3)
  {
    boolean bool2 = paramView.isSelected() ^ paramBoolean2;
    boolean bool1;
    if (getSelectedItemPosition() == paramInt1)
      bool1 = true;
    else
      bool1 = false;
    boolean bool3 = paramView.isPressed() ^ bool1;
    int k;
    if ((paramBoolean3) && (!bool2) && (!paramView.isLayoutRequested()))
      k = 0;
    else
      k = 1;
    AbsListView.LayoutParams localLayoutParams = (AbsListView.LayoutParams)paramView.getLayoutParams();
    if (localLayoutParams == null)
      localLayoutParams = new AbsListView.LayoutParams(-1, -2, getAdapter().getItemViewType(paramInt1));
    paramView.setLayoutParams(localLayoutParams);
    if (bool2)
      paramView.setSelected(paramBoolean2);
    if (bool3)
      paramView.setPressed(bool1);
    if (k != 0)
    {
      // The width comes from the parent spec minus horizontal list padding. A positive params
      // height is measured EXACTLY, and anything else is UNSPECIFIED, letting the row choose its
      // height.
      int m = ViewGroup.getChildMeasureSpec(this.widthMeasureSpec, getListPaddingLeft() + getListPaddingRight(), localLayoutParams.width);
      int n = localLayoutParams.height;
      int i1;
      if (n > 0)
        i1 = View.MeasureSpec.makeMeasureSpec(n, 1073741824);
      else
        i1 = View.MeasureSpec.makeMeasureSpec(0, 0);
      paramView.measure(m, i1);
    }
    else
      cleanupLayoutState(paramView);
    int i2 = paramView.getMeasuredWidth();
    int i3 = paramView.getMeasuredHeight();
    int i4 = paramInt2;
    if (!paramBoolean1)
      i4 -= i3;
    if (k != 0)
      paramView.layout(paramInt3, i4, paramInt3 + i2, i4 + i3);
    else
    {
      paramView.offsetLeftAndRight(paramInt3 - paramView.getLeft());
      paramView.offsetTopAndBottom(i4 - paramView.getTop());
    }
    if (!paramView.isDrawingCacheEnabled())
      paramView.setDrawingCacheEnabled(true);
  }

  /**
   * Mirrors the state onto the header so its pressed drawable shows.
   */
  private void setPressedState(boolean paramBoolean)
  {
    this.pressed = paramBoolean;
    if (this.stickyView != null)
      this.stickyView.setPressed(paramBoolean);
  }

  /**
   * setSelectedGroup after collapsing scrolls so that group sits at the top.
   */
  public void collapseStickyGroup()
  {
    if (this.stickyView != null)
    {
      collapseGroup(this.stickyGroupPosition);
      setSelectedGroup(this.stickyGroupPosition);
    }
  }

  @Override
  protected boolean drawChild(Canvas paramCanvas, View paramView, long paramLong)
  {
    // the pinned header is drawn separately in draw()
    if (paramView != this.stickyView)
      return super.drawChild(paramCanvas, paramView, paramLong);
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas paramCanvas)
  {
    super.dispatchDraw(paramCanvas);
  }

  @Override
  public void draw(Canvas paramCanvas)
  {
    // The save count lets the translate done in drawSticky be undone after the header is painted.
    int i = paramCanvas.save();
    if (getChildCount() > 0)
    {
      // The packed position tells which group the first visible row belongs to and whether that
      // row is the group itself or a child.
      long l = getExpandableListPosition(getFirstVisiblePosition());
      int j = ExpandableListView.getPackedPositionGroup(l);
      if ((isGroupExpanded(j)) && (getExpandableListAdapter().getChildrenCount(j) > 0))
      {
        if (ExpandableListView.getPackedPositionType(l) == 0)
        {
          // the group header itself is the first visible row
          this.stickyView = getChildAt(0);
          this.stickyGroupPosition = j;
          this.stickyIsGroupView = false;
        }
        else if ((!this.stickyIsGroupView) || (this.stickyGroupPosition != j))
        {
          View localView = getExpandableListAdapter().getGroupView(j, true, this.cachedGroupView, this);
          this.cachedGroupView = localView;
          prepareStickyView(localView, j, getListPaddingTop(), true, getListPaddingLeft(), false, false);
          this.stickyView = localView;
          this.stickyGroupPosition = j;
          this.stickyIsGroupView = true;
        }
        // Flat position of the group's last child. Example: first visible 10, k = 13, last visible
        // 15, so stickyBottom becomes the bottom of child index 3.
        int k = getFlatListPosition(ExpandableListView.getPackedPositionForChild(j, -1 + getExpandableListAdapter().getChildrenCount(j)));
        if (k <= getLastVisiblePosition())
          this.stickyBottom = getChildAt(k - getFirstVisiblePosition()).getBottom();
        else
          this.stickyBottom = 2147483647;
      }
      else
      {
        this.stickyView = null;
        this.stickyGroupPosition = -1;
      }
    }
    // The normal draw runs first so the header lands on top of the rows. drawChild left out only
    // the live header view.
    super.draw(paramCanvas);
    drawSticky(paramCanvas);
    paramCanvas.restoreToCount(i);
  }

  /**
   * Once a press starts on the header, later events keep going to handleTouch even off the header.
   * Down and move are withheld from the list, while up and cancel also reach it so it can finish
   * its own gesture. The 0xFF mask strips pointer-index bits from the action.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    boolean bool;
    if ((this.pressed) || (isPointOnSticky(f1, f2)))
    {
      handleTouch(paramMotionEvent);
      int i = 0xFF & paramMotionEvent.getAction();
      if ((i != 3) && (i != 1))
        bool = true;
      else
        bool = super.dispatchTouchEvent(paramMotionEvent);
    }
    else
      bool = super.dispatchTouchEvent(paramMotionEvent);
    return bool;
  }

  /**
   * The hit area is clipped at stickyBottom to match the visible part after push-up. For example,
   * padding 0, height 60 and stickyBottom 40 give rows 0 to 39.
   */
  public boolean isPointOnSticky(float paramFloat1, float paramFloat2)
  {
    boolean bool = false;
    if (this.stickyView != null)
    {
      int i = getListPaddingTop() + this.stickyView.getHeight();
      if (i > this.stickyBottom)
        i = this.stickyBottom;
      this.stickyRect.set(this.stickyView.getLeft(), getListPaddingTop(), this.stickyView.getRight(), i);
      if (this.stickyRect.contains((int)paramFloat1, (int)paramFloat2))
        bool = true;
    }
    return bool;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    this.widthMeasureSpec = paramInt1;
  }

  @Override
  public void setAdapter(ExpandableListAdapter paramExpandableListAdapter)
  {
    super.setAdapter(paramExpandableListAdapter);
    // Clears any header taken from the previous adapter. The next draw picks a new one.
    this.stickyView = null;
  }

  /**
   * Plays the click sound, then collapses the pinned group.
   */
  private final class CollapseRunnable
    implements Runnable
  {
    private CollapseRunnable()
    {
    }

    @Override
    public void run()
    {
      IMListView.this.playSoundEffect(0);
      IMListView.this.collapseStickyGroup();
    }
  }

  /**
   * Clears the pressed state after the collapse has been queued.
   */
  private final class ResetPressedRunnable
    implements Runnable
  {
    private ResetPressedRunnable()
    {
    }

    @Override
    public void run()
    {
      IMListView.this.setPressedState(false);
    }
  }
}
