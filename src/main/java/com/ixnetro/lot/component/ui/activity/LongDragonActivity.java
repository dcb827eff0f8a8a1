/*
 * Shows a full-window pager of LongDragonFragment pages, one per series returned by
 * LotteryApi.fetchLongDragonTypes, with a shared bet-amount field below the tabs. initView reads
 * the FLAG_TAG extra, binds the views and starts the first load. The retry button repeats that
 * load. A successful load keeps only series that have both a title and a type, then builds one
 * fragment per kept series and opens the tab the server names. The bet button checks the typed
 * amount and passes it to the fragment under the current tab. fragments and seriesList are read by
 * index by the pager adapter, so entry i of each must describe the same page.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.chatinput.util.InputMethodUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.entity.OnTabSelectListener;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.fragment.LongDragonFragment;
import com.ixnetro.lot.helper.ConnectionManager;
import com.ixnetro.lot.model.LotterySeriesMediaModel;
import com.ixnetro.lot.model.LotterySeriesModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 长龙活动页
 */
public class LongDragonActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Bound in initViews, which must run before loadSeries because loadSeries toggles these
     * layouts at once.
     */
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout loadingLayout;
    private LinearLayout preloadingLayout;
    private LinearLayout noDataLayout;

    private EditText priceInput;
    /**
     * May stay null when the extra is absent; loadSeries then sends an empty "flag" value.
     */
    private String flagTag;

    /**
     * Rebuilt by setupPages from seriesList in the same order, so fragments.get(i) is the page for
     * seriesList.get(i).
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<LotterySeriesModel> seriesList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chl;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen even if the
        // theme sizes it as a dialog.
        getWindow().setLayout(-1, -1);
        // Panning instead of resizing keeps the pager layout fixed while the keyboard covers the
        // lower part of the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        try {
            flagTag = getIntent().getStringExtra("FLAG_TAG");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        loadSeries();
    }

    @Override
    public void onTabSelect(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTabReselect(int index) {
    }

    protected void initViews() {
        tabLayout = findViewById(R.id.stl_chl_nav);
        viewPager = findViewById(R.id.chl_container);
        loadingLayout = findViewById(R.id.container_chl_loading);
        preloadingLayout = findViewById(R.id.container_chl_preloading);
        noDataLayout = findViewById(R.id.container_chl_nodata);

        findViewById(R.id.imv_chl_close).setOnClickListener(v -> onBackPressed());

        // The stored value is divided by 100 with integer division before it is shown, e.g. "1050"
        // becomes 10. An empty value or the "0" default leaves the field blank.
        String prize = PreferenceUtils.getString("key_new_prize", "0");
        priceInput = findViewById(R.id.et_chl_price);
        if (!TextUtils.isEmpty(prize) && !"0".equals(prize)) {
            int value = Integer.valueOf(prize) / 100;
            priceInput.setText(String.valueOf(value));
        }

        findViewById(R.id.tv_chl_load).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                loadSeries();
            }
        });

        findViewById(R.id.tv_quickchl_bet).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // The empty check runs before Integer.valueOf, and the keyboard is hidden before
                // the zero check, so a rejected zero still closes the keyboard.
                String amountStr = priceInput.getText().toString();
                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtils.show("请输入投注金额");
                    return;
                }
                InputMethodUtils.hideKeyboard(priceInput);
                int amount = Integer.valueOf(amountStr);
                if (amount <= 0) {
                    ToastUtils.show("投注金额不能为0");
                    return;
                }
                // tabLayout was bound to viewPager in setupPages, so its current tab index is also
                // the index of the visible fragment.
                LongDragonFragment currentFrag = (LongDragonFragment) fragments.get(tabLayout.getCurrentTab());
                currentFrag.placeBet(amount);
            }
        });
    }

    /**
     * Shows the overlay in its loading state; success hides the whole overlay, failure keeps it
     * but swaps the loading view for the no-data view.
     */
    private void loadSeries() {
        loadingLayout.setVisibility(View.VISIBLE);
        preloadingLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("flag", TextUtils.isEmpty(flagTag) ? "" : flagTag);

        LotteryApi.getInstance().fetchLongDragonTypes(params)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<LotterySeriesMediaModel>() {
                    @Override
                    protected void onSuccess(long systemTime, LotterySeriesMediaModel result) {
                        loadingLayout.setVisibility(View.GONE);
                        // When the result or its series list is null, the overlay is hidden but
                        // the pages from an earlier load are kept unchanged.
                        if (result != null && result.series != null) {
                            // Cleared first so a retry replaces the list instead of appending to
                            // it.
                            seriesList.clear();
                            for (LotterySeriesModel series : result.series) {
                                if (!TextUtils.isEmpty(series.title) && !TextUtils.isEmpty(series.type)) {
                                    seriesList.add(series);
                                }
                            }
                            setupPages(seriesList, result.index);
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // The base handling runs first, then the overlay is switched to its
                        // no-data state.
                        super.onError(code, errorMsg);
                        loadingLayout.setVisibility(View.VISIBLE);
                        preloadingLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Closes an open keyboard before the normal back handling finishes the activity.
        if (InputMethodUtils.isKeyboardActive(priceInput)) {
            InputMethodUtils.hideKeyboard(priceInput);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the ConnectionManager listener every time the activity stops.
        ConnectionManager.getInstance().setListener(null);
    }

    /**
     * A new adapter is set on each call, so the pager drops the pages from any earlier load.
     */
    private void setupPages(List<LotterySeriesModel> seriesList, int defaultIndex) {
        fragments.clear();
        for (LotterySeriesModel series : seriesList) {
            fragments.add(LongDragonFragment.newInstance(series.type));
        }
        viewPager.setAdapter(new SeriesPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Runs after setViewPager, so the tabs for defaultIndex already exist.
        tabLayout.setCurrentTab(defaultIndex);
    }

    private final class SeriesPagerAdapter extends FragmentPagerAdapter {

        private SeriesPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count and titles come from seriesList, and the pages come from fragments, so the
            // two lists must have the same length.
            return seriesList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return seriesList.get(position).title;
        }
    }
}
