/*
 * Builds and runs a bottom-sheet dialog listing draw results for one lottery. Creating a
 * ResultPopup does all the setup at once. The constructor creates the LuckyResultDialog, and
 * buildDialog sizes and anchors its window. bindViews wires the list, the three state panels and a
 * header layout chosen from the play way's class name. It then calls updateHeader to set the
 * column titles and loadResults to fetch page 1, so the caller only needs getDialog() and show().
 * loadResults switches between the loading, detail and empty panels and fills the adapter.
 * LuckyResultDialog itself only adds a callback that fires after each dismiss.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.SingleLuckyAdapter;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开奖结果弹窗
 */

public class LuckyResultDialog extends Dialog {

    /**
     * Optional listener, called after every dismiss that passes through the override below,
     * including cancels from the back key or outside touches, because Dialog.cancel ends in
     * dismiss().
     */
    private DismissListener listener;

    public LuckyResultDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // The window is dismissed first, so the listener sees a dialog that is already closed.
        super.dismiss();;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Holder that owns one LuckyResultDialog and its views. Its fields are filled by bindViews and
     * then read by loadResults, updateHeader and setHeaderTexts, so those must not run before
     * bindViews.
     */
    public static class ResultPopup {
        private Context context;
        private LuckyResultDialog dialog;
        private RecyclerView resultList;
        private View loadingView, detailView, emptyView;
        private TextView headerFirst, headerSecond, headerThird;
        private TextView statusText;

        private PlayWayModel playWay;
        private int lotteryId;
        private View headerShape;

        private SingleLuckyAdapter adapter;

        /**
         * Construction already issues the first network request through buildDialog → bindViews →
         * loadResults, before the dialog is shown.
         */
        public ResultPopup(Context ctx, int lotteryId, PlayWayModel playWay) {
            this.context = ctx;
            dialog = new LuckyResultDialog(ctx);
            this.lotteryId = lotteryId;
            this.playWay = playWay;
            this.buildDialog();
        }

        public LuckyResultDialog getDialog() {
            return dialog;
        }

        public void buildDialog() {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_open_rts, null);

            dialog.setContentView(view);
            // The window is used without a null check. The width fills the screen and the height
            // is fixed at 360dp, which is 1080px at density 3.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ScreenUtils.getScreenWidth(context);
            params.height = ScreenUtils.dp2px(context, 360.0F);
            dialog.getWindow().setAttributes(params);
            // Bottom gravity plus the animation style makes the dialog slide in as a bottom sheet.
            // Unlike the close button, touching outside also closes it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            this.bindViews(view);
        }


        private void bindViews(View view) {
            resultList = view.findViewById(R.id.rcv_results);
            loadingView = view.findViewById(R.id.ll_open_loading);
            detailView = view.findViewById(R.id.ll_open_detail);
            emptyView = view.findViewById(R.id.ll_null_view);
            statusText = view.findViewById(R.id.tv_show_rtsflag);

            // The close button goes through dismissDialog, which checks isShowing first.
            view.findViewById(R.id.imv_close).setOnClickListener(v -> dismissDialog());

            // The retry button simply reruns loadResults, which resets the panels to the loading
            // state.
            view.findViewById(R.id.btn_load_again).setOnClickListener(v -> loadResults());

            resultList.setBackgroundResource(R.color.default_background);
            resultList.setLayoutManager(new LinearLayoutManager(context));
            // Fixed size and no nested scrolling let the list scroll on its own inside the
            // fixed-height dialog.
            resultList.setHasFixedSize(true);
            resultList.setNestedScrollingEnabled(false);
            // The adapter starts with no data; rows arrive only in onSuccess.
            adapter = new SingleLuckyAdapter(null);
            resultList.setAdapter(adapter);


            FrameLayout container = view.findViewById(R.id.container_result_header);
            // The default header layout is replaced for QuickThree classes. Both layouts must
            // contain the four ids looked up below, since those views are used without null
            // checks.
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_layout_lhc_header, null);
            if (playWay != null && !TextUtils.isEmpty(playWay.lotteryClassName) &&
                    playWay.lotteryClassName.contains("QuickThree")) {
                headerView = LayoutInflater.from(context).inflate(R.layout.layout_open_cmn_header, null);
            }

            // Clearing the container first keeps repeated bindViews calls from stacking several
            // headers.
            container.removeAllViews();
            container.addView(headerView);
            container.setVisibility(View.VISIBLE);

            headerFirst = headerView.findViewById(R.id.tv_header_first);
            headerSecond = headerView.findViewById(R.id.tv_header_second);
            headerThird = headerView.findViewById(R.id.tv_header_third);
            headerShape = headerView.findViewById(R.id.container_shape);

            // Uniform auto-size between 10 and 13dip in 1dip steps shrinks long column titles
            // instead of clipping them. The same setup is repeated for each header column.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(headerFirst, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(headerFirst,
                    10, 13, 1, TypedValue.COMPLEX_UNIT_DIP);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(headerSecond, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(headerSecond,
                    10, 13, 1, TypedValue.COMPLEX_UNIT_DIP);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(headerThird, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(headerThird,
                    10, 13, 1, TypedValue.COMPLEX_UNIT_DIP);

            // The header is filled before loading starts, and it depends only on playWay, not on
            // the fetched data.
            updateHeader();

            loadResults();
        }


        /**
         * Public so that the retry button and callers can reload. Each call hides the detail and
         * empty panels and shows only the loading panel until a callback arrives.
         */
        public void loadResults() {
            loadingView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // Only the first page is requested, so the list never holds more than one page of
            // results.
            Map<String, Integer> params = new HashMap<>(2);
            params.put("lotteryId", lotteryId);
            params.put("page", 1);

            // The context passed to the constructor must implement BaseView, because it is cast
            // here for bindLifecycle; any other context throws ClassCastException on this call.
            LotteryApi.getInstance().fetchLuckyNumbersFor(params).compose(RxSchedulers.ioMain())
                    .compose(((BaseView) context).bindLifecycle())
                    .subscribe(new BaseSubscriber<List<LotteryLuckyNumModel>>() {
                        @Override
                        protected void onSuccess(long systemTime, List<LotteryLuckyNumModel> data) {
                            loadingView.setVisibility(View.GONE);
                            // With no play way, the empty panel is shown even when data arrived,
                            // because the adapter needs the play way to draw rows.
                            if (data == null || data.isEmpty() || playWay == null) {
                                statusText.setText("无开奖记录");
                                emptyView.setVisibility(View.VISIBLE);

                            } else {
                                detailView.setVisibility(View.VISIBLE);
                                // Each item gets its list position as index, so the first row is 0
                                // and the fifth is 4.
                                for (int i = 0; i < data.size(); i++) {
                                    data.get(i).index = i;
                                }

                                // The play way is set before the data so that rows bound by
                                // setNewData already see it.
                                adapter.setPlayWay(playWay);
                                adapter.setNewData(data);
                            }
                        }

                        @Override
                        protected void onError(int code, String message) {
                            // On failure, loading is hidden and the empty panel shows an error
                            // text instead of "no records".
                            super.onError(code, message);
                            loadingView.setVisibility(View.GONE);
                            detailView.findViewById(R.id.ll_open_detail).setVisibility(View.GONE);
                            emptyView.findViewById(R.id.ll_null_view).setVisibility(View.VISIBLE);
                            statusText.setText("加载数据错误!");
                        }
                    });
        }


        /**
         * Picks column titles by substring of lotteryClassName, and the first matching branch
         * wins. A class that matches no branch keeps the titles from the header layout. A null
         * play way or empty class name leaves the header untouched.
         */
        private void updateHeader() {
            if (playWay == null || TextUtils.isEmpty(playWay.lotteryClassName)) {
                return;
            }

            if (playWay.lotteryClassName.contains("QuickThree")) {
                setHeaderTexts("和值", "大小", "单双");
            } else if (playWay.lotteryClassName.contains("SixMark")) {
                int level = -1;
                // Only the part of topPlayName before the first underscore selects the level.
                // Example: "特码A_x" gives "特码A", level 2, and the titles "大小", "单双", "尾数".
                String topName = playWay.topPlayName.split("_")[0];
                switch (topName) {
                    case "特码A":
                        level = 2;
                        break;
                    case "特码B":
                        level = 1;
                        break;
                    case "正码1-6":
                        level = 3;
                        break;
                    case "特码大小单双":
                        level = 0;
                        break;
                    case "特肖":
                        level = 5;
                        break;
                    case "头尾数":
                        level = 6;
                        break;

                    case "五行":
                        level = 7;
                        break;
                    case "色波":
                        level = 4;
                        break;
                    case "七色波":
                        level = 8;
                        break;

                    case "正码特":
                        level = 9;
                        break;
                }

                // Levels group the SixMark play names into four header sets. A name not listed
                // keeps level -1 and hides the header shape.
                switch (level) {
                    case 0:
                        setHeaderTexts("大小", "单双", "种类");
                        break;

                    case 1:
                    case 2:
                    case 3:
                        setHeaderTexts("大小", "单双", "尾数");
                        break;

                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Empty strings make setHeaderTexts hide the second and third columns,
                        // leaving a single title.
                        setHeaderTexts("形态", "", "");
                        break;

                    case 9:
                        setHeaderTexts("波色", "大小", "单双");
                        break;

                    default:
                        headerShape.setVisibility(View.GONE);
                }

            } else if (playWay.lotteryClassName.contains("PCEggs") || playWay.lotteryClassName.contains("Luck28")) {
                setHeaderTexts("波色", "大小", "单双");

            } else if (playWay.lotteryClassName.contains("PK10")) {
                // For PK10, dragonTiger shows one column, while attribute and sum methods show
                // three. Any other method hides the header shape.
                if (playWay.lotteryMethodName.contains("dragonTiger")) {
                    setHeaderTexts("结果", "", "");

                } else if (playWay.lotteryMethodName.contains("attribute") ||
                        playWay.lotteryMethodName.contains("sum")) {
                    setHeaderTexts("和值", "大小", "单双");
                } else {
                    headerShape.setVisibility(View.GONE);
                }

            } else if (playWay.lotteryClassName.contains("ThreeD") ||
                    playWay.lotteryClassName.contains("ArrangeThree") ||
                    playWay.lotteryClassName.contains("FrequentHappy")) {
                // The shape is hidden first and shown again only for methods whose name contains
                // "Sum", with a single title.
                headerShape.setVisibility(View.GONE);
                if (playWay.lotteryMethodName.contains("Sum")) {
                    headerShape.setVisibility(View.VISIBLE);
                    setHeaderTexts("形态", "", "");
                }

            } else if (playWay.lotteryClassName.contains("ElevenPickFive")) {
                headerShape.setVisibility(View.GONE);
            } else if (playWay.lotteryClassName.contains("FrequentLottery")) {
                // Both "Sum" and "sum" are tested because contains is case-sensitive.
                if (playWay.lotteryMethodName.contains("dragonTiger") ||
                        playWay.lotteryMethodName.contains("Sum") ||
                        playWay.lotteryMethodName.contains("sum") ||
                        playWay.lotteryMethodName.contains("span") ||
                        playWay.lotteryMethodName.contains("special")
                ) {
                    setHeaderTexts("形态", "", "");
                } else {
                    headerShape.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows each non-empty title and hides each null or empty one. Example: ("形态", "", "")
         * leaves only the first column visible. headerShape's visibility is not changed here.
         */
        private void setHeaderTexts(String first, String second, String third) {
            if (!TextUtils.isEmpty(first)) {
                headerFirst.setVisibility(View.VISIBLE);
                headerFirst.setText(first);
            } else {
                headerFirst.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(second)) {
                headerSecond.setVisibility(View.VISIBLE);
                headerSecond.setText(second);
            } else {
                headerSecond.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(third)) {
                headerThird.setVisibility(View.VISIBLE);
                headerThird.setText(third);
            } else {
                headerThird.setVisibility(View.GONE);
            }
        }

        private void dismissDialog() {
            // Dismisses only a showing dialog, so a second close tap does not call dismiss again
            // or fire the listener twice.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
