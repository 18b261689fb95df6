/*
 * A LinearLayout of tab views that also paints over itself. The owning tab layout feeds it the
 * pager's position and scroll fraction through onViewPagerPageChanged, and onDraw turns them into
 * a bottom indicator bar and short dividers between tabs. Nothing is drawn until a colorizer is
 * set.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match.pagers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views inside {@link TicketDetailSlidingTabLayout}. It draws the indicator under the
 * selected tab (sliding towards the next one while the pager scrolls) and a divider between tabs,
 * both in the colours the {@link TabColorizer} gives.
 */
public class TabStrip extends LinearLayout {

    /**
     * Colours of the indicator and of the divider, per tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final Paint paint = new Paint();
    private final int indicatorThickness;
    private final int dividerThickness;
    private TabColorizer colorizer;
    private int selectedPosition;
    private float selectionOffset;

    TabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this the indicator and dividers never
        // appear.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the indicator is 6 px and the divider 2 px; at 0.75 the divider would
        // round to 0, so it is held at 1.
        indicatorThickness = (int) (3 * density);
        dividerThickness = Math.max(1, (int) density);
    }

    void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        // A stale position beyond the tabs, as after removeAllViews, draws nothing instead of
        // failing.
        if (colorizer == null || childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        int height = getHeight();

        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Linear blend toward the next tab: left 0 and next left 100 at offset 0.25 gives 25.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        paint.setColor(colorizer.getIndicatorColor(selectedPosition));
        canvas.drawRect(left, height - indicatorThickness, right, height, paint);

        // Only gaps between tabs get a divider, at each tab's right edge over the middle half of
        // the height.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            paint.setColor(colorizer.getDividerColor(i));
            canvas.drawRect(child.getRight(), height / 4f, child.getRight() + dividerThickness, height * 3 / 4f, paint);
        }
    }
}
