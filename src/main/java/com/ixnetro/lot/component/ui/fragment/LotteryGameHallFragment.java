/*
 * Shows a hall with up to two pages, lottery and games, that are turned on or off by a switch
 * configuration fetched from the server when data loads. applySwitches builds the tab titles in
 * lottery-then-game order and picks one of four layouts, and showTabs creates the matching child
 * fragments for the pager. The radio group and the shared isLotteryMode flag decide both the
 * visible page and what the top-right switch button does. Visibility changes of this fragment are
 * passed on to the lottery page so it can start or stop its loading.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.base.widget.NoScrollViewPager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.FragmentListAdapter;
import com.ixnetro.lot.component.ui.activity.AmountTransferActivity;
import com.ixnetro.lot.model.GameSwitchModel;
import com.ixnetro.lot.model.GamesSwitchModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.List;

public class LotteryGameHallFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private TextView switchButton;
    private RadioButton lotteryRadio, gameRadio;
    private LinearLayout emptyLayout, contentLayout;

    private final int lotteryTabIndex = 1;
    /**
     * Pager index of the game page when both pages exist, since the lottery page is added first at
     * index 0.
     */
    private final int gameTabIndex = 1;
    /**
     * Decides whether the switch button toggles the lottery list layout (true) or opens the amount
     * transfer screen (false); applySwitches sets it when only one page is enabled.
     */
    private boolean isLotteryMode = true;
    /**
     * Filled by showTabs in tab order and handed to the pager adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Holds one title per enabled switch, so a size of 2 means both tabs exist; the radio listener
     * and switchPage do nothing with fewer.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Stays null when the lottery switch is off or before the configuration arrives, so every use
     * is null-checked.
     */
    private BuyHallFragment lotteryFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_game_hall;
    }

    @Override
    protected void initView(View view) {
        // Removes any child fragments still held by the child manager, for example ones restored
        // after recreation, so that only the fragments showTabs creates remain attached.
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> activeFragments = fragmentManager.getFragments();
        if (activeFragments != null && !activeFragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : activeFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        viewPager = view.findViewById(R.id.view_pager_fragment);
        switchButton = view.findViewById(R.id.tv_shape);
        lotteryRadio = view.findViewById(R.id.rbt_lottery);
        gameRadio = view.findViewById(R.id.rbt_game);
        emptyLayout = view.findViewById(R.id.layout_empty);
        contentLayout = view.findViewById(R.id.layout_lottery_game);
        RadioGroup radioGroup = view.findViewById(R.id.rg_top_bar);
        // Radio changes only matter when both tabs are shown; with one tab the other radio is
        // disabled by showTabs.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (tabTitles.size() >= 2) {
                isLotteryMode = (checkedId == R.id.rbt_lottery);
                updateSwitchButton();
                switchPage(isLotteryMode);
            }
        });
        // In game mode the button opens the transfer screen and requires a logged-in user; in
        // lottery mode it asks the lottery page to change its list span.
        switchButton.setOnClickListener(v -> {
            if (!isLotteryMode) {
                //额度转换
                if (!UserManager.getInstance().isLogin()) {
                    ToastUtils.showCenter("用户未登录，无权限操作该功能");
                    return;
                }
                mActivity.startActivity(new Intent(mActivity, AmountTransferActivity.class));
            } else if (lotteryFragment != null) {
                //改变列表样式
                lotteryFragment.toggleSpanCount(v);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Lottery mode shows the layout selector drawable with no text; game mode shows the transfer
     * label with no background.
     */
    private void updateSwitchButton() {
        Drawable drawable = getResources().getDrawable(R.drawable.selector_switch_layout_btn);
        switchButton.setBackground(isLotteryMode ? drawable : null);
        switchButton.setText(isLotteryMode ? "" : "额度转换");
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        //请求游戏大厅配置
        loadGameSwitches();
    }

    /**
     * Repeats the visibility forwarding from setUserVisibleHint on resume, so the lottery page's
     * loading state matches whether this fragment is the one the user sees.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (lotteryFragment != null) {
                lotteryFragment.setLotteryLoading(true);
            }
        } else {
            if (lotteryFragment != null) {
                lotteryFragment.setLotteryLoading(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图创建后，把可见性变化通知给彩票页面
        if (viewCreated) {
            if (isVisibleToUser) {
                if (lotteryFragment != null) {
                    lotteryFragment.setLotteryLoading(true);
                }
            } else {
                if (lotteryFragment != null) {
                    lotteryFragment.setLotteryLoading(false);
                }
            }
        }
    }

    /**
     * true selects page 0 (lottery), false selects gameTabIndex.
     */
    private void switchPage(boolean checked) {
        if (tabTitles.size() >= 2) {
            viewPager.setCurrentItem(checked ? 0 : gameTabIndex);
        }
    }

    /**
     * 获取游戏各页面开关信息
     */
    private void loadGameSwitches() {
        // Clears earlier titles so a retry from the empty view rebuilds the tab list from scratch.
        tabTitles.clear();
        //网络请求游戏大厅配置信息
        showLoading("正在获取游戏大厅配置信息...");
        // The request runs through the shared scheduler and lifecycle transformers, so the result
        // is handled on the main thread while this fragment is alive.
        LotteryApi.getInstance().fetchGamesSwitch()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<GamesSwitchModel>() {
                    @Override
                    protected void onSuccess(long systemTime, GamesSwitchModel data) {
                        hideLoading();
                        applySwitches(data);
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        hideLoading();
                        // Error code 10000 selects the network-error empty view (type 1); any
                        // other code shows the request-failed view (type 2) with the server
                        // message.
                        showEmpty(errCode == 10000 ? 1 : 2, msg);
                    }
                });
    }

    private void applySwitches(GamesSwitchModel data) {
        if (data == null) {
            return;
        }
        GameSwitchModel lottery = data.getLottery();
        GameSwitchModel game = data.getGame();
        // Lottery is checked before game so its title lands at index 0, matching the page order
        // showTabs uses.
        if (lottery.getSwitchFlag() == 1) {
            tabTitles.add(lottery.getName());
            lotteryRadio.setText(lottery.getName());
            lotteryRadio.setVisibility(View.VISIBLE);
        }
        if (game.getSwitchFlag() == 1) {
            tabTitles.add(game.getName());
            gameRadio.setText(game.getName());
            gameRadio.setVisibility(View.VISIBLE);
            // Records in the shared user manager that the game entry is available.
            UserManager.getInstance().hasGameEntry = true;
        }
        // State codes passed to showTabs: 0 none enabled, 1 game only, 2 lottery only, 3 both; for
        // example lottery on and game off gives one title and state 2.
        if (tabTitles.size() == 0) {
            //两个开关都是关闭状态，显示空页面数据提示
            showTabs(0);
        } else if (tabTitles.size() == 2) {
            //两个开关都是开启状态，显示两个标题
            showTabs(3);
        } else if (lottery.getSwitchFlag() == 1) {
            isLotteryMode = true;
            showTabs(2);
        } else {
            isLotteryMode = false;
            showTabs(1);
        }
    }

    /**
     * Creates the pages for a state code from applySwitches, or shows the no-data empty view for
     * state 0.
     */
    private void showTabs(int state) {
        if (state == 0) {
            showEmpty(3, "游戏暂时没有开启，敬请期待...");
        } else {
            switchButton.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            switch (state) {
                case 1:
                    // Game-only mode: the button shows the transfer label and the lottery page is
                    // never created, so lotteryFragment stays null.
                    switchButton.setBackground(null);
                    switchButton.setText("额度转换");
                    gameRadio.setChecked(false);
                    gameRadio.setBackground(null);
                    gameRadio.setEnabled(false);
                    fragments.add(new GameHallFragment());
                    break;
                case 2:
                    // Lottery-only mode: the lottery page is the single pager item and its radio
                    // is disabled.
                    lotteryRadio.setChecked(false);
                    lotteryRadio.setBackground(null);
                    lotteryRadio.setEnabled(false);
                    fragments.add(lotteryFragment = new BuyHallFragment());
                    break;
                case 3:
                    //依次添加彩票页面和游戏页面
                    fragments.add(lotteryFragment = new BuyHallFragment());
                    fragments.add(new GameHallFragment());
                    break;
            }
            FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
            // Keeps both pages alive when two exist; a single page needs a limit of 1.
            viewPager.setOffscreenPageLimit(state == 3 ? 2 : 1);
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Type 1 is the network error, 2 the request failure falling back to a default text when msg
     * is empty, and any other type shows errMsg with the no-data image.
     */
    private void showEmpty(int type, String errMsg) {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        ImageView ivImage = emptyLayout.findViewById(R.id.iv_empty_view);
        TextView tvMessage = emptyLayout.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                ivImage.setImageResource(R.drawable.ic_empty_network_error);
                tvMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                ivImage.setImageResource(R.drawable.ic_empty_request_failed);
                tvMessage.setText(TextUtils.isEmpty(errMsg) ? "请求出错，点击刷新试试~" : errMsg);
                break;
            default:
                ivImage.setImageResource(R.drawable.ic_empty_without_data);
                tvMessage.setText(errMsg);
        }
        // Tapping the empty view reloads the configuration, which is the only retry path here.
        emptyLayout.setOnClickListener(v -> loadGameSwitches());
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        } else {
            loadingDialog = new LoadingDialog.Builder(mActivity);
            loadingDialog.setMessage(message);
            loadingDialog.create(false, false).show();
        }
    }
}
