/*
 * Stand-in for com.willy.ratingbar.BaseRatingBar of ome450901's SimpleRatingBar (JitPack only), which no registry
 * reachable here serves. Written from its caller (ui/screen/home/filter/FilterDialogFragment.kt:
 * setOnRatingChangeListener { bar, rating, fromUser -> }, rating get/set) for the filter dialog's layout.
 * A row of stars; a touch sets the rating in steps. Layout attributes: android:numStars (default 5),
 * android:rating (default 0), android:stepSize (default 1).
 */
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

  public interface OnRatingChangeListener {
    void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
  }

  // sorted by attribute id, as obtainStyledAttributes needs
  private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.stepSize};

  private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path star = new Path();
  private final float starSizeDefault;
  private final float starPadding;
  private int numStars;
  private float stepSize;
  private float rating;
  private OnRatingChangeListener onRatingChangeListener;

  public BaseRatingBar(Context context) {
    this(context, null);
  }

  public BaseRatingBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    float density = getResources().getDisplayMetrics().density;
    starSizeDefault = 24 * density;
    starPadding = 4 * density;
    // Only android:numStars, android:rating and android:stepSize are read, whereas SimpleRatingBar
    // reads its own srb_ attributes such as srb_numStars, srb_rating and srb_stepSize, so a layout
    // that sets those changes nothing here.
    TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
    numStars = Math.max(1, a.getInt(0, 5));
    rating = a.getFloat(1, 0f);
    stepSize = a.getFloat(2, 1f);
    a.recycle();
    if (stepSize <= 0) {
      stepSize = 1f;
    }
    rating = clamp(rating);
    // Stars are drawn as paths in fixed colours (amber fill, grey outline), whereas the library
    // draws filled and empty star drawables that a layout can replace.
    filledPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    emptyPaint.setColor(Color.GRAY);
    emptyPaint.setStyle(Paint.Style.STROKE);
    emptyPaint.setStrokeWidth(1.5f * density);
    setClickable(true);
  }

  public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
    this.onRatingChangeListener = onRatingChangeListener;
  }

  public float getRating() {
    return rating;
  }

  /** Sets the rating (rounded to the step, within 0..numStars) and tells the listener (fromUser false). */
  public void setRating(float rating) {
    setRating(rating, false);
  }

  private void setRating(float rating, boolean fromUser) {
    this.rating = clamp(rating);
    invalidate();
    if (onRatingChangeListener != null) {
      onRatingChangeListener.onRatingChange(this, this.rating, fromUser);
    }
  }

  private float clamp(float value) {
    float stepped = Math.round(value / stepSize) * stepSize;
    return Math.max(0f, Math.min(numStars, stepped));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = (int) (numStars * starSizeDefault + (numStars - 1) * starPadding)
        + getPaddingLeft() + getPaddingRight();
    int height = (int) starSizeDefault + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  private float slotWidth() {
    return (getWidth() - getPaddingLeft() - getPaddingRight() + starPadding) / numStars;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float slot = slotWidth();
    float size = Math.min(slot - starPadding, getHeight() - getPaddingTop() - getPaddingBottom());
    if (size <= 0) {
      return;
    }
    float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
    for (int i = 0; i < numStars; i++) {
      float left = getPaddingLeft() + i * slot;
      starPath(left, top, size);
      float fill = Math.max(0f, Math.min(1f, rating - i));
      if (fill > 0) {
        canvas.save();
        canvas.clipRect(left, top, left + size * fill, top + size);
        canvas.drawPath(star, filledPaint);
        canvas.restore();
      }
      canvas.drawPath(star, emptyPaint);
    }
  }

  private void starPath(float left, float top, float size) {
    star.reset();
    float cx = left + size / 2;
    float cy = top + size / 2;
    float outer = size / 2;
    float inner = outer * 0.4f;
    for (int i = 0; i < 10; i++) {
      double angle = Math.PI / 5 * i - Math.PI / 2;
      float r = i % 2 == 0 ? outer : inner;
      float x = cx + (float) (r * Math.cos(angle));
      float y = cy + (float) (r * Math.sin(angle));
      if (i == 0) {
        star.moveTo(x, y);
      } else {
        star.lineTo(x, y);
      }
    }
    star.close();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        float stars = (event.getX() - getPaddingLeft()) / slotWidth();
        float stepped = (float) Math.ceil(stars / stepSize) * stepSize;
        if (clamp(stepped) != rating) {
          setRating(stepped, true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          performClick();
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
