/*
 * Stand-in for com.takusemba.multisnaprecyclerview.MultiSnapHelper of takusemba's MultiSnapRecyclerView 2.x, which
 * no registry reachable here serves (only the support-library 1.3.3 is served, with this constructor package-private).
 * Written from its callers (adapters/GenresAdapter.kt, details/DetailsFragment.kt:
 * MultiSnapHelper(SnapGravity.START, columns).attachToRecyclerView(recyclerView)).
 * An androidx SnapHelper: when scrolling stops the nearest item comes to rest at the gravity's edge, and a fling
 * moves on by `interval` items.
 */
package com.takusemba.multisnaprecyclerview;

import android.util.DisplayMetrics;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class MultiSnapHelper extends SnapHelper {

  private static final float DEFAULT_SPEED_MS_PER_INCH = 100f;

  private final SnapGravity gravity;
  private final int interval;
  private final float speedMsPerInch;
  @Nullable private RecyclerView recyclerView;

  public MultiSnapHelper(SnapGravity gravity, int interval) {
    this(gravity, interval, DEFAULT_SPEED_MS_PER_INCH);
  }

  public MultiSnapHelper(SnapGravity gravity, int interval, float speedMsPerInch) {
    this.gravity = gravity;
    this.interval = Math.max(1, interval);
    this.speedMsPerInch = speedMsPerInch;
  }

  @Override
  public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
    this.recyclerView = recyclerView;
    super.attachToRecyclerView(recyclerView);
  }

  @Override
  public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
    int[] out = new int[2];
    if (layoutManager.canScrollHorizontally()) {
      out[0] = distance(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
    }
    if (layoutManager.canScrollVertically()) {
      out[1] = distance(targetView, OrientationHelper.createVerticalHelper(layoutManager));
    }
    return out;
  }

  @Nullable
  @Override
  public View findSnapView(RecyclerView.LayoutManager layoutManager) {
    OrientationHelper helper = helper(layoutManager);
    View closest = null;
    int closestDistance = Integer.MAX_VALUE;
    for (int i = 0; i < layoutManager.getChildCount(); i++) {
      View child = layoutManager.getChildAt(i);
      int distance = Math.abs(distance(child, helper));
      if (distance < closestDistance) {
        closestDistance = distance;
        closest = child;
      }
    }
    return closest;
  }

  @Override
  public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
    int itemCount = layoutManager.getItemCount();
    View snapView = findSnapView(layoutManager);
    if (itemCount == 0 || snapView == null) {
      return RecyclerView.NO_POSITION;
    }
    int position = layoutManager.getPosition(snapView);
    boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
    if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout()) {
      forward = !forward;
    }
    int target = forward ? position + interval : position - interval;
    return Math.max(0, Math.min(itemCount - 1, target));
  }

  @Nullable
  @Override
  protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
    if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) || recyclerView == null) {
      return null;
    }
    return new LinearSmoothScroller(recyclerView.getContext()) {
      @Override
      protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, targetView);
        int dx = snapDistance[0];
        int dy = snapDistance[1];
        int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        if (time > 0) {
          action.update(dx, dy, time, mDecelerateInterpolator);
        }
      }

      @Override
      protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return speedMsPerInch / displayMetrics.densityDpi;
      }
    };
  }

  private static OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
    return layoutManager.canScrollHorizontally()
        ? OrientationHelper.createHorizontalHelper(layoutManager)
        : OrientationHelper.createVerticalHelper(layoutManager);
  }

  /** How far the view is from its resting place at the gravity's edge (positive: past it towards the end). */
  private int distance(View view, OrientationHelper helper) {
    switch (gravity) {
      case END:
        return helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
      case CENTER:
        return helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2
            - (helper.getStartAfterPadding() + helper.getTotalSpace() / 2);
      default:
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
  }
}
