/*
 * Draws a 48 dp circle with the used-RAM percentage, re-read every five seconds while the view is
 * attached to a window, and turns touches into taps or drags. A touch that never moves beyond the
 * touch slop opens the panel through FloatingBallManager. A larger move shows the drag view and
 * moves the ball's window by editing the layout params the manager holds. On release after a drag
 * the drag view is hidden and the ball is either hidden, when released in the close zone, or set
 * back to x 0 at its current height.
 */
package com.teltenor.cleaner.modules.floatingBall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.teltenor.cleaner.util.SystemInfoUtil;

import cz.cr.device.FloatingBallManager;

/**
 * The floating ball: a small circle showing the RAM in use. A tap opens the panel
 * (FloatingBallActivityView); dragging moves it, and dropping it on the close zone of the drag
 * view takes it off the screen.
 */
public class FloatingBallView extends View {
    private static final long REFRESH_MILLIS = 5000;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int touchSlop;
    /**
     * Last value read by updateRamPercent, drawn as the number followed by "%".
     */
    private int ramPercent;

    /**
     * Raw screen position of the finger and window position of the ball, both taken at
     * ACTION_DOWN; every move is applied as an offset from these, so the ball follows the finger
     * without adding up rounding errors.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    /**
     * Set on the first move beyond the touch slop and cleared on each ACTION_DOWN; on release it
     * decides between a tap and a drop.
     */
    private boolean dragging;

    /**
     * Reads the RAM at once, then reschedules itself; onAttachedToWindow starts the loop and
     * onDetachedFromWindow removes it, so it runs only while the ball is on a window.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            updateRamPercent();
            postDelayed(this, REFRESH_MILLIS);
        }
    };

    public FloatingBallView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The fixed side in pixels that onMeasure reports whatever the parent asks; for example
        // density 2 gives 96 px.
        size = (int) (48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        circlePaint.setColor(Color.parseColor("#2196F3"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    private void updateRamPercent() {
        ramPercent = SystemInfoUtil.getUsedRamPercent(getContext());
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refresh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, circlePaint);
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the centre. Example: ascent -30 and descent 8 put the
        // baseline at radius + 11.
        canvas.drawText(ramPercent + "%", radius, radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FloatingBallManager manager = FloatingBallManager.getInstance();
        // The manager's own params object is edited in place and handed back through
        // updateBallLayout.
        WindowManager.LayoutParams params = manager.getBallLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example: with a touch slop of 16 px, a move of dx 10 and dy 20 starts the drag
                // because dy passes the slop; showDragView is called only on that first move.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    manager.showDragView();
                }
                if (dragging) {
                    // The offset is cut to whole pixels before being added to the down position.
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    manager.updateBallLayout(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // No move passed the slop, so the gesture counts as a tap and opens the panel.
                if (!dragging) {
                    manager.showActivityView();
                    return true;
                }
                manager.hideDragView();
                if (FloatingBallDragView.isInCloseZone(getContext(), event.getRawY())) {
                    manager.hideFloatingBall();
                } else {
                    // back to the screen's left edge, where the ball lives
                    params.x = 0;
                    manager.updateBallLayout(params);
                }
                return true;
            // A cancelled drag still hides the drag view so it does not stay over the screen; the
            // ball keeps its last moved position.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    manager.hideDragView();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
