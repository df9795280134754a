/*
 * Keeps a separate header view drawn over the top of an expandable list, showing the group of the
 * first visible row. Scrolling and layout both call configureHeaderView. It asks the adapter for
 * the header state and lets the adapter fill the header. It then places the header, sliding it up
 * when the next group reaches it, and dispatchDraw paints it over the rows. Touches inside the
 * shown header are kept from the list from down to up, and a tap goes to the adapter. The adapter
 * must implement PinnedHeaderAdapter, which also records expand and collapse so that open groups
 * reopen after a data change.
 */
package com.teltenor.cleaner.junkclean.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the group at the top pinned while its children
 * scroll under it; the next group's row pushes it up. The header view is drawn by the list, its
 * content is filled by the adapter, and a tap on it goes to the adapter.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * What the adapter of this list provides. Header states: 0 hidden, 1 shown at the top,
     * 2 being pushed up by the next group.
     */
    public interface PinnedHeaderAdapter {
        /**
         * Called with the group and child of the first visible row. childPosition is -1 when that
         * row is the group row itself.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * The list applies no alpha itself, so any fade is up to this method. alpha runs from 255
         * toward 0 as the header is pushed off.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * Remembers whether a group is expanded (1) or collapsed (0).
         */
        void setGroupClickStatus(int groupPosition, int status);

        /**
         * Read back after every data change: each closed group that reports 1 is expanded again.
         */
        int getGroupClickStatus(int groupPosition);

        /**
         * groupPosition is the group of the first visible row at the moment the finger is lifted.
         */
        void onHeaderClick(View header, int groupPosition);
    }

    private View headerView;
    /**
     * Set only by configureHeaderView. Drawing and touch handling both check it, so a hidden
     * header neither paints nor takes taps.
     */
    private boolean headerVisible;
    /**
     * True from a down inside the header until the up or cancel. While it is set, moves are
     * swallowed so the list does not scroll.
     */
    private boolean headerTouched;
    private PinnedHeaderAdapter pinnedAdapter;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener. A later setOnScrollListener call from outside would
        // replace it, and the header would stop following the scroll.
        setOnScrollListener(this);
        // pinnedAdapter is read whenever a group expands or collapses, so an adapter must be set
        // by then.
        setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                pinnedAdapter.setGroupClickStatus(groupPosition, 1);
            }
        });
        setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                pinnedAdapter.setGroupClickStatus(groupPosition, 0);
            }
        });
    }

    public void setHeaderView(View view) {
        headerView = view;
        // The fading edge is turned off so the rows lying under the pinned header are not dimmed
        // at the top.
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast requires any adapter given here to implement PinnedHeaderAdapter; any other
        // adapter throws ClassCastException.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
        // Groups the user had open stay open when the data changes.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    // Only groups marked 1 and currently closed are expanded. Nothing is collapsed
                    // here, so a group that is open stays open whatever its status.
                    if (pinnedAdapter.getGroupClickStatus(i) == 1 && !isGroupExpanded(i)) {
                        expandGroup(i);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child of the list, so it is measured by hand.
            // configureHeaderView measures it again after it has been filled.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // Layout can move rows without any scroll event, so the header is placed again after
            // every layout.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int firstVisiblePosition) {
        // setOnScrollListener calls onScroll before any adapter is set.
        if (getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // firstVisiblePosition is a flat row index; the packed value yields its group and child.
        long packed = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        // A negative group means the first row is neither a group nor a child, for example a
        // header row of the list.
        if (groupPosition < 0) {
            headerVisible = false;
            return;
        }
        int state = pinnedAdapter.getHeaderState(groupPosition, childPosition);
        headerVisible = state != 0;
        if (!headerVisible) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        // Pushed up by the next group's row (state 2), the header moves up and fades.
        int y = 0;
        int alpha = 255;
        View first = getChildAt(0);
        // The header moves only when the first row's bottom is above the header's bottom.
        // Otherwise it sits at 0 at full alpha, even in state 2.
        if (state == 2 && first != null && first.getBottom() < height) {
            y = first.getBottom() - height;
            // For example, with height 100 and the first row's bottom at 40, y = -60 and alpha =
            // 255 * 40 / 100 = 102. At a bottom of 0 the header is entirely above the list with
            // alpha 0.
            alpha = 255 * (height + y) / height;
        }
        pinnedAdapter.configureHeader(headerView, groupPosition, childPosition, alpha);
        // Filled, the header is measured again so that its wrap_content views take their size.
        measureChild(headerView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        // A negative y lets the header's top slip past the list's top edge. The height used here
        // was read before the measure above.
        headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so that it lies on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerVisible) {
            // The hit test runs in list coordinates against the header's current bounds, which
            // include the push-up offset.
            boolean inHeader = ev.getX() >= headerView.getLeft() && ev.getX() <= headerView.getRight()
                    && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (inHeader) {
                        headerTouched = true;
                        // Consuming the down keeps it from the list, so the row under the header
                        // is not pressed.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (headerTouched) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (headerTouched) {
                        headerTouched = false;
                        // A tap counts only if the finger is still inside the header when
                        // released.
                        if (inHeader && isEnabled()) {
                            // The group is looked up again at release time from the first visible
                            // row.
                            int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                            if (groupPosition >= 0) {
                                pinnedAdapter.onHeaderClick(headerView, groupPosition);
                                invalidate();
                            }
                        }
                        // The up is consumed even when released outside the header, which ends the
                        // header's gesture.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the flag but still passes the event on, so the list resets
                    // too.
                    headerTouched = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll step, then redraws, because the header's look changes without any
        // relayout of the list.
        configureHeaderView(firstVisibleItem);
        invalidate();
    }
}
