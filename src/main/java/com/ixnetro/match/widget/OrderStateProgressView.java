/*
 * Shows an order's progress as four points joined by three progress bars, with labels and time
 * texts inflated from a layout. setOrderState reads order.status. Status 1 selects the first two
 * points and fills the second bar to 80 with a pending label. Statuses 2 and 3 select all four
 * points and fill the second and third bars. Any other value deselects the first two points,
 * empties the first two bars and disables four more views. Every case shows the bet time and a
 * second time when those strings are non-empty.
 */
package com.ixnetro.match.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchOrderModel;

public class OrderStateProgressView extends ConstraintLayout {
    private ProgressBar state1Progress, state2Progress, state3Progress;
    private ImageView state1Point, state2Point, state3Point, state4Point;
    private TextView successView, sendPrizeView, orderSuccessTime, lotteryResultTime, middleState2Info;

    public OrderStateProgressView(Context context) {
        this(context, null);
    }

    public OrderStateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_order_state_progress, this);
        findViews();
    }

    /**
     * Looks up the views that setOrderState changes; findViewById gives null for an id the
     * inflated layout lacks.
     */
    private void findViews() {
        successView = findViewById(R.id.success);
        sendPrizeView = findViewById(R.id.send_prize);
        state1Point = findViewById(R.id.state1_point);
        state2Point = findViewById(R.id.state2_point);
        state3Point = findViewById(R.id.state3_point);
        state4Point = findViewById(R.id.state4_point);
        state1Progress = findViewById(R.id.state1_progress);
        state2Progress = findViewById(R.id.state2_progress);
        state3Progress = findViewById(R.id.state3_progress);
        orderSuccessTime = findViewById(R.id.order_success_time);
        lotteryResultTime = findViewById(R.id.lottery_result_time);
        middleState2Info = findViewById(R.id.middle_state2_info);
    }

    public void setOrderState(MatchOrderModel model) {
        // A null model or order leaves the view as inflated.
        if (model == null || model.order == null) return;
        switch (model.order.status){
            case 1:
                // Cases 1 and 2/3 only select and show, never deselect or hide, so calling again
                // with another status keeps marks from an earlier call.
                state1Point.setSelected(true);
                state2Point.setSelected(true);
                successView.setSelected(true);
                // 80 leaves the second bar partly filled, unlike the full 100 in cases 2 and 3.
                state2Progress.setProgress(80);
                middleState2Info.setText("待开奖");
                middleState2Info.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(model.order.betTime)) {
                    // Each space becomes a line break, so a date and time separated by a space
                    // print on two lines.
                    orderSuccessTime.setText(model.order.betTime.replace(" ", "\n"));
                    orderSuccessTime.setVisibility(VISIBLE);
                }if (!TextUtils.isEmpty(model.order.remark)) {
                    lotteryResultTime.setText(String.format("预计:%s", model.order.remark.replace(" ", "\n")));
                    lotteryResultTime.setVisibility(VISIBLE);
                }
                break;
            // Cases 2 and 3 share one display; neither selects successView nor shows
            // middleState2Info.
            case 2:
            case 3:
                state1Point.setSelected(true);
                state2Point.setSelected(true);
                sendPrizeView.setSelected(true);
                state2Progress.setProgress(100);
                state3Point.setSelected(true);
                state3Progress.setProgress(100);
                state4Point.setSelected(true);
                if (!TextUtils.isEmpty(model.order.betTime)) {
                    orderSuccessTime.setText(model.order.betTime.replace(" ", "\n"));
                    orderSuccessTime.setVisibility(VISIBLE);
                }
                if (!TextUtils.isEmpty(model.order.drawTime)) {
                    lotteryResultTime.setText(model.order.drawTime.replace(" ", "\n"));
                    lotteryResultTime.setVisibility(VISIBLE);
                }
                break;
            default:
                state1Point.setSelected(false);
                state2Point.setSelected(false);
                state1Progress.setProgress(0);
                state2Progress.setProgress(0);
                // Ids are looked up again here; success and send_prize are the same views as
                // successView and sendPrizeView.
                findViewById(R.id.start).setEnabled(false);
                findViewById(R.id.success).setEnabled(false);
                findViewById(R.id.lottery_result).setEnabled(false);
                findViewById(R.id.send_prize).setEnabled(false);
                if (!TextUtils.isEmpty(model.order.betTime)) {
                    orderSuccessTime.setText(model.order.betTime.replace(" ", "\n"));
                    orderSuccessTime.setVisibility(VISIBLE);
                }
                if (!TextUtils.isEmpty(model.order.drawTime)) {
                    lotteryResultTime.setText(model.order.drawTime.replace(" ", "\n"));
                    lotteryResultTime.setVisibility(VISIBLE);
                }
                break;
        }
    }
}
