/*
 * Hosts one records page per order status in a ViewPager with matching tabs, plus a lottery filter
 * panel toggled from a label. The lottery list is fetched once and prefixed with an 'all' entry of
 * id 0, then shown in a three-column grid. Picking an entry stores its id in orderType, updates
 * the label and hides the panel. It then broadcasts a LotteryBox carrying that lottery over
 * EventBus. getOrderType exposes the current id.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.FragmentListAdapter;
import com.ixnetro.lot.adapter.OrderFilterAdapter;
import com.ixnetro.lot.component.ui.fragment.OrderRecordsFragment;
import com.ixnetro.lot.event.LotteryBox;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 投注记录：按状态分页（全部、待开奖、已中奖、未中奖、已撤单），可按彩种筛选。
 */
@Route(path = "/wwc/orderRecords")
public class OrderRecordsActivity extends BaseActivity {

    /**
     * Order status of each tab, in tab order; 0 is every status.
     */
    private static final int[] STATUSES = {0, 1, 2, 3, 4};

    private OrderFilterAdapter filterAdapter;
    private View filterLayout;
    private TextView filterText;
    /**
     * The lottery the lists are filtered by; 0 is every lottery.
     */
    private int orderType = 0;

    public int getOrderType() {
        return orderType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_records;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());
        filterText = findViewById(R.id.tv_order_filter);
        filterLayout = findViewById(R.id.ll_order_filter);
        // The label toggles the panel. A tap on the panel's own background, handled on the next
        // line, closes it.
        filterText.setOnClickListener(v -> filterLayout.setVisibility(
                filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        filterLayout.setOnClickListener(v -> filterLayout.setVisibility(View.GONE));

        RecyclerView filterList = findViewById(R.id.rcv_order_filter);
        filterList.setLayoutManager(new GridLayoutManager(this, 3));
        filterAdapter = new OrderFilterAdapter(null);
        // getItem can return null for a position outside the data, so only a real entry changes
        // the filter.
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            LotteryModel lottery = filterAdapter.getItem(position);
            if (lottery != null) {
                filterAdapter.setSelectedId(lottery.lotteryId);
                orderType = lottery.lotteryId;
                filterText.setText(lottery.name);
                filterLayout.setVisibility(View.GONE);
                // Every page reloads from page 1 with the new filter.
                EventBus.getDefault().post(new LotteryBox(lottery));
            }
        });
        filterList.setAdapter(filterAdapter);

        TabLayout tabLayout = findViewById(R.id.tl_order_status);
        ViewPager viewPager = findViewById(R.id.vp_order_records);
        // titles is read at the same index as STATUSES. The string array therefore needs at least
        // five entries in the same order, or the loop throws.
        String[] titles = getResources().getStringArray(R.array.order_status_tabs);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < STATUSES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
            // Tabs and fragments are built in one loop, so index i of both refers to the same
            // status.
            fragments.add(OrderRecordsFragment.newInstance(STATUSES[i]));
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // The two listeners keep pager and tabs in step both ways. A swipe moves the tab
        // indicator, and a tab tap moves the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        loadLotteries();
    }

    private void loadLotteries() {
        // bindLifecycle ties this subscription to the activity, so a late reply is not delivered
        // to a destroyed screen.
        LotteryApi.getInstance().fetchLotteries()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> lotteries) {
                        List<LotteryModel> items = new ArrayList<>();
                        // The synthetic first entry uses id 0, the value orderType treats as every
                        // lottery, so choosing it clears the filter.
                        LotteryModel all = new LotteryModel();
                        all.lotteryId = 0;
                        all.name = getString(R.string.order_filter_all);
                        items.add(all);
                        if (lotteries != null) {
                            items.addAll(lotteries);
                        }
                        filterAdapter.setNewData(items);
                        // Reapplying orderType after new data keeps the highlight on the current
                        // choice. Before any pick, that is the 'all' entry.
                        filterAdapter.setSelectedId(orderType);
                    }
                });
    }
}
