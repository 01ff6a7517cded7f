/*
 * Stand-in for ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator (Tinkoff's ScrollingPagerIndicator),
 * which no registry reachable here serves. Written from its caller (ui/screen/login/ProfileFragment.kt:
 * recyclerIndicator.attachToRecyclerView(recyclerView)) for the profile's layout.
 * A row of dots, one per adapter item, the current item's dot larger and brighter; with more items than
 * visibleDotCount (5) the row shows a window of dots that scrolls with the current item.
 */
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per adapter item, at most 5, centred in the view. It recounts the items and finds
 * the current one whenever the attached RecyclerView scrolls or its adapter reports a change; the
 * current item is the child whose centre is nearest the RecyclerView's centre. For example, with 8
 * items and item 6 current, the first dot shown is max(0, min(6 - 2, 8 - 5)) = 3, so items 3 to 7
 * are shown. Tinkoff's library reads its spi_ XML attributes, such as dot colours, sizes, spacing
 * and visible dot count; this stub ignores them and uses fixed values.
 */
public class ScrollingPagerIndicator extends View {

  private static final int VISIBLE_DOT_COUNT = 5;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float dotSize;
  private final float selectedDotSize;
  private final float spacing;
  private final int dotColor = 0x80FFFFFF;
  private final int selectedDotColor = Color.WHITE;
  private int dotCount;
  private int currentPosition;

  private RecyclerView recyclerView;
  private RecyclerView.Adapter<?> adapter;
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
      update();
    }
  };
  private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      update();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      update();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      update();
    }
  };

  public ScrollingPagerIndicator(Context context) {
    this(context, null);
  }

  public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScrollingPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    float density = getResources().getDisplayMetrics().density;
    dotSize = 6 * density;
    selectedDotSize = 10 * density;
    spacing = 8 * density;
  }

  /** Shows the items of the RecyclerView's adapter (set before this call) and follows its scrolling. */
  public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
    if (this.recyclerView != null) {
      this.recyclerView.removeOnScrollListener(scrollListener);
      if (adapter != null) {
        adapter.unregisterAdapterDataObserver(dataObserver);
      }
    }
    this.recyclerView = recyclerView;
    adapter = recyclerView.getAdapter();
    if (adapter == null) {
      throw new IllegalStateException("Set the RecyclerView's adapter before attaching the indicator");
    }
    adapter.registerAdapterDataObserver(dataObserver);
    recyclerView.addOnScrollListener(scrollListener);
    update();
  }

  private void update() {
    int count = adapter.getItemCount();
    int position = currentItem();
    if (count != dotCount) {
      dotCount = count;
      requestLayout();
    }
    if (position != RecyclerView.NO_POSITION) {
      currentPosition = position;
    }
    invalidate();
  }

  /** The item whose centre is nearest to the RecyclerView's centre. */
  private int currentItem() {
    boolean horizontal = recyclerView.getLayoutManager() == null
        || recyclerView.getLayoutManager().canScrollHorizontally();
    float center = horizontal ? recyclerView.getWidth() / 2f : recyclerView.getHeight() / 2f;
    int best = RecyclerView.NO_POSITION;
    float bestDistance = Float.MAX_VALUE;
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View child = recyclerView.getChildAt(i);
      float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
      float distance = Math.abs(childCenter - center);
      int position = recyclerView.getChildAdapterPosition(child);
      if (distance < bestDistance && position != RecyclerView.NO_POSITION) {
        bestDistance = distance;
        best = position;
      }
    }
    return best;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int shown = Math.min(dotCount, VISIBLE_DOT_COUNT);
    int width = (int) (shown * selectedDotSize + Math.max(0, shown - 1) * spacing) + getPaddingLeft() + getPaddingRight();
    int height = (int) selectedDotSize + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int shown = Math.min(dotCount, VISIBLE_DOT_COUNT);
    if (shown == 0) {
      return;
    }
    int first = Math.max(0, Math.min(currentPosition - shown / 2, dotCount - shown));
    float step = selectedDotSize + spacing;
    float rowWidth = shown * selectedDotSize + (shown - 1) * spacing;
    float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + selectedDotSize / 2;
    float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    for (int i = 0; i < shown; i++) {
      boolean selected = first + i == currentPosition;
      paint.setColor(selected ? selectedDotColor : dotColor);
      canvas.drawCircle(x + i * step, y, (selected ? selectedDotSize : dotSize) / 2, paint);
    }
  }
}
