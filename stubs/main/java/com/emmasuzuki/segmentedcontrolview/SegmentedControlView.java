// Stand-in for the segmented control view wrapped by valnetec.valneTec: equal segments, one selectable by touch.
package main.java.com.emmasuzuki.segmentedcontrolview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControlView extends View {

    public interface OnSegmentSelectListener {
        void onSegmentSelect(View view, int index);
    }

    private OnSegmentSelectListener listener;
    private final List<String> menuList = new ArrayList<>();
    private int selectedIndex;
    private int selectedTextColor = Color.WHITE;
    private int unselectedTextColor = 0xFF1E88E5;
    private int borderColor = 0xFF1E88E5;
    private int indicatorColor = 0xFF1E88E5;
    private int borderWidth;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientDrawable indicatorDrawable;
    private float touchX = -1;

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        createIndicatorBGDrawable();
    }

    public void setOnSegmentSelectListener(OnSegmentSelectListener listener) { this.listener = listener; }
    public void setSelectedTextColor(int color) { selectedTextColor = color; }
    public void setUnselectedTextColor(int color) { unselectedTextColor = color; }
    public void setBorderColor(int color) { borderColor = color; }
    public void setIndicatorColor(int color) { indicatorColor = color; }
    public void setBorderWidth(int width) { borderWidth = width; }

    public void setMenuList(List<String> list) {
        menuList.clear();
        if (list != null) menuList.addAll(list);
    }

    public void setSelectedIndex(int index) { selectedIndex = index; }

    /** Text size in pixels. */
    public void setSegmentTextSize(float size) { textPaint.setTextSize(size); }

    /** Rebuilds the selected segment's fill from the indicator colour and its border from border colour/width. */
    public void createIndicatorBGDrawable() {
        indicatorDrawable = new GradientDrawable();
        indicatorDrawable.setColor(indicatorColor);
        indicatorDrawable.setStroke(borderWidth, borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight(), count = menuList.size();
        float segW = count == 0 ? w : (float) w / count;
        if (selectedIndex >= 0 && selectedIndex < count) {
            indicatorDrawable.setBounds(Math.round(selectedIndex * segW), 0, Math.round((selectedIndex + 1) * segW), h);
            indicatorDrawable.draw(canvas);
        }
        float textY = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < count; i++) {
            textPaint.setColor(i == selectedIndex ? selectedTextColor : unselectedTextColor);
            canvas.drawText(menuList.get(i), (i + 0.5f) * segW, textY, textPaint);
        }
        if (borderWidth <= 0) return;
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, w - half, h - half, borderPaint);
        for (int i = 1; i < count; i++) canvas.drawLine(i * segW, 0, i * segW, h, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX(), y = event.getY();
                if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) return true;
                touchX = x;
                return performClick();
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Selects the segment under the last touch (if any) and reports it; also runs the standard click handling. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = touchX;
        touchX = -1;
        int count = menuList.size();
        if (x < 0 || count == 0 || getWidth() <= 0) return handled;
        int index = Math.max(0, Math.min(count - 1, (int) (x * count / getWidth())));
        selectedIndex = index;
        invalidate();
        if (listener != null) listener.onSegmentSelect(this, index);
        return true;
    }
}
