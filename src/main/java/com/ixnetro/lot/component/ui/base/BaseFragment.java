/*
 * Builds a page's view and loads its data lazily. onCreateView builds the view with createView and
 * runs initData. loadData then runs once, the first time the view exists while the page is
 * visible, whichever of onViewCreated or setUserVisibleHint sees that state first. The flags
 * viewCreated and dataLoaded coordinate this. The class also owns the page's loading dialog, a
 * stream transformer that ends at onDestroy, and a main-thread handler whose pending posts are
 * dropped on destroy.
 */
package com.ixnetro.lot.component.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.DiscountActivity;
import com.ixnetro.lot.component.ui.activity.LongDragonActivity;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.helper.OnlineServiceHelper;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

import org.reactivestreams.Publisher;

/**
 * Base of the lottery app's pages: the page builds its view in createView, initData runs right
 * after, and loadData runs once when the page is first shown to the user. clickListener sends the
 * home page's shortcut buttons to their open* hooks.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected Context context;
    /**
     * Bound to the main looper; onDestroy removes everything still queued, so delayed posts never
     * run on a destroyed page.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean resumed;

    private LoadingDialog loadingDialog;
    /**
     * True only between onViewCreated and onDestroyView, so a visibility hint that arrives while
     * no view exists does not load.
     */
    private boolean viewCreated;
    /**
     * Never reset, so loadData runs at most once per fragment instance, even when the view is
     * destroyed and built again.
     */
    private boolean dataLoaded;
    /**
     * A behavior processor replays its last value, so a stream bound after onDestroy has emitted
     * ends as soon as it subscribes.
     */
    private final BehaviorProcessor<Object> destroyEvent = BehaviorProcessor.create();

    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Several ids lead to the same hook, so the whole row, its text and its icon act
            // alike.
            if (id == R.id.rl_home_chl || id == R.id.imv_chl_icon) {
                openLongDragon();
            } else if (id == R.id.tv_deposit || id == R.id.rl_recharge_con || id == R.id.imv_recharge_icon) {
                openRecharge();
            } else if (id == R.id.tv_lottery_result) {
                openLotteryResults();
            } else if (id == R.id.tv_home_os || id == R.id.rl_home_os_con || id == R.id.imv_home_os_icon) {
                openOnlineService();
            } else if (id == R.id.tv_act_discount || id == R.id.rl_discount_con || id == R.id.imv_discount_icon) {
                openDiscounts();
            } else if (id == R.id.rl_order_rec_con || id == R.id.imv_order_rec_icon) {
                openOrderRecords();
            }
        }
    };

    protected abstract View createView();

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built before initData runs, so initData can use the views that createView
        // found.
        View view = createView();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // The hint defaults to true, so a page that no pager hides loads here. An off-screen pager
        // page has a false hint and waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may send the hint before the view exists; in that case viewCreated is false and
        // onViewCreated does the load.
        if (isVisibleToUser && viewCreated) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (!dataLoaded) {
            // The flag is set before the call, so a loadOnce reached from inside loadData does not
            // run it a second time.
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so a hint that arrives while the view is gone does not trigger a
        // load.
        viewCreated = false;
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Emitting here ends every stream wrapped by bindLifecycle before the fragment finishes
        // destroying.
        destroyEvent.onNext(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, true, false);
    }

    public void showLoading(String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        hideLoading();
        // With no context (a detached page) no dialog is shown, and the earlier one has already
        // been dismissed.
        if (getContext() == null) {
            return;
        }
        LoadingDialog.Builder builder = new LoadingDialog.Builder(getContext());
        builder.setMessage(msg);
        loadingDialog = builder.create(cancelable, cancelOnTouchOutside);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public <T> FlowableTransformer<T, T> bindLifecycle() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // takeUntil completes the upstream at the first destroyEvent value.
                return upstream.takeUntil(destroyEvent);
            }
        };
    }

    protected void openLongDragon() {
        startActivity(new Intent(getContext(), LongDragonActivity.class));
    }

    protected void openRecharge() {
    }

    /**
     * The draw results tab of the main screen: slot 2, or slot 3 when the chat room takes slot 2.
     */
    protected void openLotteryResults() {
        // Only a MainActivity host reacts; under any other host the click does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTab(PreferenceUtils.getBoolean("key_show_chat_room", false) ? 3 : 2);
        }
    }

    protected void openOnlineService() {
        OnlineServiceHelper.getInstance().openOnlineService(getActivity());
    }

    protected void openDiscounts() {
        startActivity(new Intent(getContext(), DiscountActivity.class));
    }

    protected void openOrderRecords() {
    }
}
