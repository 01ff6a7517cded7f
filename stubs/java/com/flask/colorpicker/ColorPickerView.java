/*
 * Stand-in for com.flask.colorpicker.ColorPickerView of QuadFlask's colorpicker (com.github.QuadFlask:colorpicker,
 * JitPack only), which no registry reachable here serves. Written from its callers (PlayerView.kt and
 * ExpandedControlsActivity.kt use WHEEL_TYPE.CIRCLE through ColorPickerDialogBuilder).
 * A colour wheel of dots: the angle gives the hue, the distance from the centre the saturation; a touch selects the
 * nearest dot.
 */
package com.flask.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

  public enum WHEEL_TYPE {
    FLOWER, CIRCLE;

    public static WHEEL_TYPE indexOf(int index) {
      return index == 0 ? FLOWER : CIRCLE;
    }
  }

  /** One dot of the wheel: its place, size and colour (opaque, at lightness 1). */
  private static final class Dot {
    final float x, y, radius, hue, saturation;

    Dot(float x, float y, float radius, float hue, float saturation) {
      this.x = x;
      this.y = y;
      this.radius = radius;
      this.hue = hue;
      this.saturation = saturation;
    }
  }

  private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<Dot> dots = new ArrayList<>();
  private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
  private int density = 10;
  private float lightness = 1f;
  private int alpha = 0xFF;
  private float[] selectedHsv = {0f, 0f, 1f};
  private Dot selectedDot;

  public ColorPickerView(Context context) {
    super(context);
    ring.setStyle(Paint.Style.STROKE);
    ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    setFocusable(true);
  }

  public void setRenderer(WHEEL_TYPE wheelType) {
    this.wheelType = wheelType;
    layoutDots();
  }

  public void setDensity(int density) {
    this.density = Math.max(2, density);
    layoutDots();
  }

  /** Selects the given colour (its alpha is kept) and the dot nearest to it. */
  public void setInitialColor(int color) {
    alpha = Color.alpha(color);
    Color.colorToHSV(color, selectedHsv);
    lightness = selectedHsv[2];
    selectedDot = nearestDot(selectedHsv[0], selectedHsv[1]);
    invalidate();
  }

  public void setLightness(float lightness) {
    this.lightness = lightness;
    selectedHsv[2] = lightness;
    invalidate();
  }

  public void setAlphaValue(float alpha) {
    this.alpha = Math.round(alpha * 255);
  }

  public int getSelectedColor() {
    return Color.HSVToColor(alpha, selectedHsv);
  }

  /**
   * In this stub it returns only the selected colour; the library's getAllColors returns all the
   * colour slots set as initial colours, with null in empty slots.
   */
  public Integer[] getAllColors() {
    return new Integer[] {getSelectedColor()};
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // a square as wide as it may be
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
        ? width : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
    int size = Math.min(width, height);
    setMeasuredDimension(size, size);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutDots();
  }

  private void layoutDots() {
    dots.clear();
    float size = Math.min(getWidth(), getHeight());
    if (size <= 0) {
      return;
    }
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    float step = size / 2f / density;
    float maxDot = step * 0.45f;
    for (int i = 0; i < density; i++) {
      float saturation = i / (float) (density - 1);
      float r = i * step;
      // FLOWER: dots grow towards the rim; CIRCLE: all dots the same size
      float dot = wheelType == WHEEL_TYPE.FLOWER ? maxDot * (0.5f + 0.5f * saturation) : maxDot;
      int count = i == 0 ? 1 : Math.max(6, (int) (2 * Math.PI * r / (step * 1.05f)));
      for (int j = 0; j < count; j++) {
        double angle = 2 * Math.PI * j / count;
        float hue = (float) Math.toDegrees(angle);
        dots.add(new Dot(cx + (float) (r * Math.cos(angle)), cy - (float) (r * Math.sin(angle)), dot, hue,
            saturation));
      }
    }
    selectedDot = nearestDot(selectedHsv[0], selectedHsv[1]);
    invalidate();
  }

  private Dot nearestDot(float hue, float saturation) {
    if (dots.isEmpty()) {
      return null;
    }
    double x = saturation * Math.cos(Math.toRadians(hue));
    double y = saturation * Math.sin(Math.toRadians(hue));
    Dot best = null;
    double bestDistance = Double.MAX_VALUE;
    for (Dot dot : dots) {
      double dx = dot.saturation * Math.cos(Math.toRadians(dot.hue)) - x;
      double dy = dot.saturation * Math.sin(Math.toRadians(dot.hue)) - y;
      double distance = dx * dx + dy * dy;
      if (distance < bestDistance) {
        bestDistance = distance;
        best = dot;
      }
    }
    return best;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float[] hsv = new float[3];
    for (Dot dot : dots) {
      hsv[0] = dot.hue;
      hsv[1] = dot.saturation;
      hsv[2] = lightness;
      fill.setColor(Color.HSVToColor(hsv));
      canvas.drawCircle(dot.x, dot.y, dot.radius, fill);
    }
    if (selectedDot != null) {
      ring.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
      canvas.drawCircle(selectedDot.x, selectedDot.y, selectedDot.radius + ring.getStrokeWidth(), ring);
    }
  }

  /**
   * In this stub a touch only moves the selection and redraws; the library's view also notifies
   * its colour-changed and colour-selected listeners, which this stub does not have.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        Dot nearest = null;
        float best = Float.MAX_VALUE;
        for (Dot dot : dots) {
          float dx = dot.x - event.getX();
          float dy = dot.y - event.getY();
          float distance = dx * dx + dy * dy;
          if (distance < best) {
            best = distance;
            nearest = dot;
          }
        }
        if (nearest != null) {
          selectedDot = nearest;
          selectedHsv = new float[] {nearest.hue, nearest.saturation, lightness};
          invalidate();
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
