/*
 * Shows promotional offers in a pull-to-refresh XListView and opens a tapped offer in
 * WBVCommonActivity. initData binds the adapter to the discounts list and starts loadDiscounts,
 * which onRetry also calls. A successful response is parsed into DiscountModel objects and copied
 * into that list. Errors and empty results set the image and text of the list's empty view through
 * showEmptyState. Load-more is disabled.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.DiscountAdapter;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.component.ui.base.LotBaseFragment;
import com.ixnetro.lot.helper.JsonParser;
import com.ixnetro.lot.model.DiscountModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.xlistview.XListView;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 优惠活动
 */
public class DiscountFragment extends LotBaseFragment {
    private XListView listView;
    private DiscountAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<DiscountModel> discounts;

    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_discount, null, false);
        listView = view.findViewById(R.id.xlv_frg_discount);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        View emptyView = view.findViewById(R.id.fl_empty_view_container);

        emptyImage = view.findViewById(R.id.iv_empty_view);
        emptyText = view.findViewById(R.id.tv_error_msg);

        // The list shows this container whenever the adapter is empty, and showEmptyState changes
        // what the container displays.
        listView.setEmptyView(emptyView);
        setListeners();
        return view;
    }

    @Override
    protected void initData() {
        discounts = new ArrayList<>();

        adapter = new DiscountAdapter(getContext(), discounts);
        listView.setAdapter(adapter);
        loadDiscounts();
    }

    @Override
    protected void onRetry(int code) {
        super.onRetry(code);
        loadDiscounts();
    }

    private void setListeners() {
        listView.setXListViewListener(new LotBaseFragment.XListListener(2));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean needAccountInfo = false;
                // 列表首项为下拉刷新头部
                if (position < 1) {
                    return;
                }
                DiscountModel bean = discounts.get(position - 1);
                String title;
                String url = bean.redirect_url;

                if (url.startsWith("wwc://")) {
                    Uri uri = Uri.parse(url);
                    title = uri.getQueryParameter("title");
                    url = uri.getQueryParameter("url");
                    needAccountInfo = true;
                } else {
                    title = bean.title;
                    url = url + bean.discountoff_id;
                }
                // The current session id is passed along with the title, the url and the
                // account-info flag.
                startActivity(new Intent(getContext(), WBVCommonActivity.class).putExtra("title", title).putExtra("url", url).putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId()).putExtra("need_account_info", needAccountInfo));

            }
        });
    }


    private void loadDiscounts() {
        // Waits 300 ms before the request runs, delivers callbacks on the main thread and ties the
        // subscription to the fragment lifecycle.
        LotteryApi.getInstance().fetchDiscountList()
                .delay(300L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<JsonElement>() {
                    @Override
                    protected void onSuccess(long systemTime, JsonElement data) {
                        stopListRefresh();
                        // The JSON element is serialised back to text and parsed as a list of
                        // DiscountModel.
                        setDiscounts(JsonParser.fromJson(data.toString(), new TypeToken<List<DiscountModel>>() {
                        }.getType()));
                    }

                    @Override
                    protected void onError(int code, String message) {
                        stopListRefresh();
                        // Error code 10000 selects the network-error page; any other code shows
                        // the request-failed page with the server message.
                        showEmptyState(code == 10000 ? 1 : 2, message);
                    }
                });
    }

    private void stopListRefresh() {
        if (listView != null && listView.isRefreshing()) {
            listView.stopRefresh();
        }
    }

    private void setDiscounts(List<DiscountModel> basicData) {
        // A null or empty result keeps the current items and only sets the no-data image and text,
        // which appear only if the list is already empty.
        if (basicData != null && basicData.size() > 0) {
            discounts.clear();
            discounts.addAll(basicData);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState(0, "");
        }
    }

    /**
     * 显示空页：1 网络异常，2 请求出错，其他 无数据
     */
    private void showEmptyState(int code, String msg) {
        switch (code) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                if (TextUtils.isEmpty(msg)) {
                    emptyText.setText("请求出错，点击刷新试试~");
                } else {
                    emptyText.setText(msg);
                }
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                // Unlike the other states, the no-data text comes from a string resource and msg
                // is ignored.
                emptyText.setText(R.string.request_no_data);
                break;
        }
    }

}
