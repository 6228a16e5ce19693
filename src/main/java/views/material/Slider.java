/*
 * Keeps an integer value in minValue..maxValue and draws it as a thumb on a track that is inset by
 * the thumb radius at each end. A touch maps the finger's x to a ratio of that inset track and
 * rounds it to a value. Only a changed value triggers a redraw and a listener call with the old
 * and new ratios and values. The setters clamp and redraw without calling the listener.
 */
package views.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider: a grey track and a blue thumb. Dragging it moves the value within
 * [minValue, maxValue] and tells the OnPositionChangeListener.
 */
public class Slider extends View {
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, float fromRatio, float toRatio, int fromValue, int value);
    }

    /**
     * setMinValue and setMaxValue move value only toward the bound being changed, so value stays
     * in range while min is not above max.
     */
    private int minValue = 0, maxValue = 100, value = 0;
    private OnPositionChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        thumbPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void setMinValue(int min) {
        minValue = min;
        value = Math.max(value, min);
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        value = Math.min(value, max);
        invalidate();
    }

    /**
     * The value is clamped into range and redrawn, and the listener is not called.
     */
    public void setValue(int newValue, boolean animate) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The radius is a quarter of the height, so the default 48dp view has a 12dp radius and the
     * track is inset by that much.
     */
    private float thumbRadius() {
        return getHeight() / 4f;
    }

    /**
     * Returns 0 when the range is empty, which avoids dividing by zero.
     */
    private float ratio() {
        return maxValue == minValue ? 0 : (float) (value - minValue) / (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Other actions, such as cancel, are consumed without moving the thumb.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
            return true;
        float start = getPaddingLeft() + thumbRadius();
        float length = getWidth() - getPaddingRight() - thumbRadius() - start;
        // Example: with start 20, length 200 and a touch at x 120, the ratio is 0.5, so a 0..100
        // range gives 50. Touches beyond either end clamp to 0 or 1.
        float toRatio = length <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - start) / length));
        int newValue = minValue + Math.round(toRatio * (maxValue - minValue));
        if (newValue != value) {
            float fromRatio = ratio();
            int fromValue = value;
            value = newValue;
            invalidate();
            if (listener != null)
                listener.onPositionChanged(this, fromRatio, ratio(), fromValue, value);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        float y = getHeight() / 2f;
        trackPaint.setStrokeWidth(radius / 2);
        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawCircle(start + ratio() * (end - start), y, radius, thumbPaint);
    }
}
