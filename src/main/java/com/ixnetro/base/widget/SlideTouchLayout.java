/*
 * A panel with exit and change buttons that the finger can slide sideways. dispatchTouchEvent
 * moves it along x, kept inside the screen width. On release, it classifies the gesture as a drag
 * or a tap by its horizontal travel. The button handlers call the listener only after a tap, so
 * sliding the panel does not also press a button.
 */
package com.ixnetro.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnetro.base.R;

public class SlideTouchLayout extends LinearLayout {
    private Context context;
    private OnFloatItemClickListener listener;
    private String tag = getClass().getSimpleName();
    //是否可滑动（是为了区别点击和滑动）
    private boolean isDragging = true;
    /**
     * downX moves forward on each ACTION_MOVE, so each move applies only the step since the last
     * event. startX keeps the press position for the tap test.
     */
    int downX;
    int downY;
    private int startX;

    public SlideTouchLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SlideTouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setFloatItemClickListener(OnFloatItemClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_slide_touch, null);
        addView(inflate);
        Button btnExit = findViewById(R.id.test_exit);
        btnExit.setOnClickListener(v -> {
            if (listener != null && !isDragging) {
                listener.onExit();
            }
        });
        Button btnChange = findViewById(R.id.test_change);
        btnChange.setOnClickListener(v -> {
            if (listener != null && !isDragging) {
                listener.onChange();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //获取屏幕的宽度
        int rightEdge = this.getResources().getDisplayMetrics().widthPixels;
        Log.d(tag, "dispatchTouchEvent=========" + isDragging);
        switch (action) {
            //按下时
            case MotionEvent.ACTION_DOWN:
                //记录手指按下时的位置
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = (int) event.getRawX();
                break;
            //松开时
            case MotionEvent.ACTION_UP:
                // Travel from press to release. For example, 100 to 140 (40 px) exceeds MAX_PIXEL
                // and counts as a drag, while 100 to 125 (25 px) counts as a tap.
                int distanceX = (int) event.getRawX() - startX;
                if (MAX_PIXEL < Math.abs(distanceX)) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                break;

            //移动时
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) event.getRawX() - downX;

                int left = getLeft() + deltaX;
                int bottom = getBottom();
                int right = deltaX + getRight();
                int top = getTop();


                // Example: with left 10, width 200 and a step of -20, left becomes -10 and is
                // clamped to 0, with right at 200. The right-edge check pins the view against the
                // screen width in the same way.
                if (left < 0) {
                    left = 0;
                    //设置不能出界
                    right = left + getWidth();
                }

                if (right > rightEdge) {
                    right = rightEdge;
                    //设置不能出界
                    left = right - getWidth();
                }
                //重新布局
                layout(left, top, right, bottom);
                downX = (int) event.getRawX();

                postInvalidate();
                break;
        }
        // isDragging is set above before super dispatches the event. A button click, which fires
        // on ACTION_UP inside this call, therefore already sees this gesture's result.
        return super.dispatchTouchEvent(event);

    }

    // 偏移像素最小值
    private int MAX_PIXEL = 30;

    /**
     * 可点击事件
     */
    public interface OnFloatItemClickListener {
        void onExit();

        void onChange();
    }
}
