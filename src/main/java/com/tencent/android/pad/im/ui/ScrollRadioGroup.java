/*
 * A horizontal radio group whose row of buttons can be wider than the view and is scrolled by
 * dragging or flinging. Measuring gives each child its natural width and sums widths, margins and
 * padding into contentWidth, which then bounds touch scrolling, flings and scrollTo.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop, and onTouchEvent
 * then scrolls or starts a fling that computeScroll plays back frame by frame. A second scroller
 * animates a focus drawable that onDraw paints, and checked-state changes reach an outside
 * listener through an internal forwarder.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.tencent.qplus.log.Logger2;

public class ScrollRadioGroup extends RadioGroup {
   private float lastTouchX;
   /**
    * Registered as the group's real listener; an outside listener is stored inside it by
    * setOnCheckedChangeListener.
    */
   private CheckedChangeForwarder checkedChangeForwarder;
   /**
    * True once the current gesture counts as a horizontal scroll; while set, move events are taken
    * from the child buttons.
    */
   private boolean isDragging;
   private Scroller scroller;
   private VelocityTracker velocityTracker;
   private int touchSlop;
   /**
    * Total width of children, their horizontal margins and the padding, recomputed on each
    * onMeasure and zero before the first one.
    */
   private int contentWidth;

   public ScrollRadioGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
      initScrollers();
   }

   public ScrollRadioGroup(Context context) {
      super(context);
      init(context);
      initScrollers();
   }

   private void init(Context context) {
      setOrientation(LinearLayout.HORIZONTAL);
      checkedChangeForwarder = new CheckedChangeForwarder();
      // The forwarder is installed through super because the override below only stores the
      // outside listener in it, so the forwarder keeps receiving every check change.
      super.setOnCheckedChangeListener(checkedChangeForwarder);
   }

   private void initScrollers() {
      scroller = new Scroller(getContext());
      focusScroller = new Scroller(getContext());
      setFocusable(true);
      setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
      // ViewGroups skip onDraw by default; clearing this flag lets onDraw step the focus animation
      // and paint the indicator.
      setWillNotDraw(false);
      // Distance in pixels a finger must travel horizontally before a touch becomes a drag.
      touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
   }

   // Children get an unbounded width so the row may grow wider than the group and scroll.
   @Override protected void measureChild(View child, int parentWidthMeasureSpec,
         int parentHeightMeasureSpec) {

      final ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();

      final int childHeightMeasureSpec =
            getChildMeasureSpec(parentHeightMeasureSpec,
                  getPaddingTop() + getPaddingBottom(),
                  childLayoutParams.height);

      int childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
   }

   @Override protected int computeHorizontalScrollRange() {
      return contentWidth;
   }

   @Override protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
         int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

      final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

      final int childHeightMeasureSpec =
            getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom()
                  + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

      final int childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin,
                  MeasureSpec.UNSPECIFIED);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
   }

   @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Reset before summing so repeated measure passes don't add up. Example: two 200 px buttons
      // with 10 px side margins and 20 px padding per side give 220 + 220 + 40 = 480.
      contentWidth = 0;
      for (int i = 0, c = getChildCount(); i < c; i++) {
         final View child = getChildAt(i);
         LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
         contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      }
      contentWidth += getPaddingLeft() + getPaddingRight();
   }

   private boolean canScroll() {
      final int width = getWidth();
      // Scrolling is allowed only when the content is strictly wider than the view; each touch
      // path checks this first.
      return width < contentWidth;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      final int action = ev.getAction();
      // Once dragging, each later move is intercepted so the button under the finger stops getting
      // the gesture.
      if ((action == MotionEvent.ACTION_MOVE) && isDragging) {
         return true; 
      }
      // When the row fits, touches pass straight to the buttons and any drag flag is cleared.
      if (!canScroll()) {
         isDragging = false;
         return false;
      }
      final float x = ev.getX();
      switch (action) {
         case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            // A touch landing while a fling is still running is taken at once, so it stops the
            // fling instead of checking a button.
            isDragging = !scroller.isFinished();
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            isDragging = false;
            break;
         case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(x - lastTouchX);
            // Only moves beyond the slop start a drag, so small jitters still count as taps on a
            // button.
            if (xDiff > touchSlop) {
               isDragging = true;
               if (getParent() != null) {
                  // Keeps ancestors such as a scrolling parent from taking the rest of this
                  // gesture.
                  getParent().requestDisallowInterceptTouchEvent(true);
               }
            }
            break;
      }
      return isDragging;
   }

   @Override public boolean onTouchEvent(MotionEvent ev) {
      // With no overflow to scroll, the event is left unconsumed.
      if (!canScroll()) { return false; }
      if (velocityTracker == null) {
         velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(ev);
      final int action = ev.getAction();
      final float x = ev.getX();
      switch (action) {
         case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
               // Touching down halts a running fling at its current offset.
               scroller.abortAnimation();
            }
            lastTouchX = x;
            break;
         case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity in pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            final int initialVelocity = (int) velocityTracker.getXVelocity();
            if ((Math.abs(initialVelocity) > ViewConfiguration.get(getContext())
                  .getScaledMinimumFlingVelocity()) && (getChildCount() > 0)) {
               // The sign is flipped because a finger moving right (positive velocity) must lower
               // the scroll offset.
               fling(-initialVelocity);
            }
            // The tracker is recycled after the finger lifts and obtained again on the next event.
            if (this.velocityTracker != null) {
               this.velocityTracker.recycle();
               this.velocityTracker = null;
            }
            break;
         case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls the content toward its right end.
            int deltaX = (int) (lastTouchX - x);
            lastTouchX = x;
            if (deltaX < 0) {
               final int scrollX = getScrollX();
               // Leftward scrolling stops at offset 0.
               if (scrollX > 0) {
                  scrollBy(deltaX, 0);
               }
            } else if (deltaX > 0) {
               final int width = getWidth() - getPaddingRight();
               // Room left before the content's right end. Example: contentWidth 800, view width
               // 480 without right padding and scrollX 300 leave 20, so a 50 px move scrolls only
               // 20.
               int availableToScroll = contentWidth - getScrollX() - width;
               if (availableToScroll > 0) {
                  scrollBy(Math.min(availableToScroll, deltaX), 0);
               }
            }
            break;
      }
      return true;
   }

   private void fling(int velocityX) {
      final int width = getWidth();
      // Flings only horizontally, between 0 and contentWidth minus width; 800 px of content in a
      // 480 px view can fling up to 320.
      scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, contentWidth - width, 0, 0);
      invalidate();
   }

   @Override public void scrollTo(int x, int y) {
      if (getChildCount() > 0) {
         // Every scroll, including scrollBy and fling frames, passes through this clamp.
         x = clampScrollOffset(x, getWidth(), contentWidth);
         y = clampScrollOffset(y, getHeight(), contentWidth);
         // super.scrollTo runs only when the position really changes.
         if ((x != getScrollX()) || (y != getScrollY())) {
            super.scrollTo(x, y);
         }
      }
   }

   // Keeps the offset inside [0, max - size]; 0 when everything fits.
   private int clampScrollOffset(int offset, int size, int max) {
      // Example: offset 400, size 480, max 800 gives 480 + 400 > 800, so the result is 320.
      if (size >= max || offset < 0) {
         offset = 0;
      } else if (size + offset > max) {
         offset = max - size;
      }
      return offset;
   }

   @Override
   public void computeScroll() {
      if (scroller.computeScrollOffset()) {
         // Each frame moves to the fling's current position and asks for the next frame until the
         // scroller finishes, also while the clamped position no longer changes.
         scrollTo(scroller.getCurrX(), scroller.getCurrY());
         invalidate();
      }
   }

   public final void smoothScrollBy(int dx, int dy) {
      // Animates only the focus indicator's position, not the content scroll, from its current
      // point by dx and dy over 2000 ms; onDraw advances it.
      focusScroller.startScroll(focusScrollX, focusScrollY, dx, dy, 2000);
      invalidate();
   }

   private void onCheckedIdChanged(int checkedId) {
   }

   // Passes check changes on to the listener set from outside.
   private class CheckedChangeForwarder implements OnCheckedChangeListener {
      public OnCheckedChangeListener listener;

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
         // The internal hook runs before the outside listener.
         onCheckedIdChanged(checkedId);
         if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
         }
      }
   }

   @Override public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
      // Stores the listener in the forwarder instead of replacing it; null just stops forwarding.
      checkedChangeForwarder.listener = listener;
   }

   @Override protected void onDraw(Canvas canvas) {
      // Each draw reads the focus scroller's position and requests another draw until the
      // animation ends.
      if (focusScroller.computeScrollOffset()) {
         focusScrollX = focusScroller.getCurrX();
         Logger2.d("Scroll", "mFocusedScrollerX:" + focusScrollX);
         focusScrollY = focusScroller.getCurrY();
         invalidate();
      }
      drawFocusIndicator(canvas);
   }

   private Scroller focusScroller;
   private RadioButton focusedButton;
   private int focusScrollX;
   private int focusScrollY;
   private Drawable focusDrawable;

   private void drawFocusIndicator(Canvas canvas) {
      // Draws only when both a focused button and a drawable are set; the drawable takes the
      // button's size at the animated position, in the group's scrolled content coordinates.
      if (focusedButton != null) {
         int width = focusedButton.getRight() - focusedButton.getLeft();
         int height = focusedButton.getBottom() - focusedButton.getTop();
         if (focusDrawable != null) {
            focusDrawable.setBounds(focusScrollX, focusScrollY, focusScrollX + width,
                  focusScrollY + height);
            focusDrawable.draw(canvas);
         }
      }
   }

   public void setFocusDrawable(int resId) {
      // Replaces the focus drawable; it shows only after the next redraw.
      focusDrawable = getContext().getResources().getDrawable(resId);
   }

}
