/*
 * Shows a list of discount offers fetched from the server and opens a tapped offer in
 * WBVCommonActivity. initView sets up the base views, list and empty view and starts
 * loadDiscounts; initListener wires row taps. A successful reply is parsed into DiscountModel
 * items that replace the shared discounts list behind the adapter. Errors or an empty result fill
 * the empty view's image and text through showEmptyState instead.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.DiscountAdapter;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;
import com.ixnetro.lot.helper.JsonParser;
import com.ixnetro.lot.model.DiscountModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.xlistview.XListView;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动
 */
@Route(path = "/wwc/activity")
public class DiscountActivity extends BaseAbUIActivity {

    private XListView listView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, then the adapter
     * is notified.
     */
    private List<DiscountModel> discounts;
    private DiscountAdapter adapter;
    private ImageView emptyImage;
    private TextView errorMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        // Called before the base class's contentView, loadingView, errorView and emptyView fields
        // are used below.
        initBaseViews();
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView = findViewById(R.id.lv_discount);
        discounts = new ArrayList<>();
        adapter = new DiscountAdapter(this, discounts);
        listView.setAdapter(adapter);

        // Pull-to-refresh and load-more are off; the list is filled once per screen open.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        View emptyContainer = findViewById(R.id.fl_empty_view_container);
        emptyImage = findViewById(R.id.iv_empty_view);
        errorMsg = findViewById(R.id.tv_error_msg);
        // The list shows this container while the adapter has no rows, so showEmptyState only has
        // to set its image and text.
        listView.setEmptyView(emptyContainer);
        setTitleText(getString(R.string.act_discount));
        showLoadingState(getString(R.string.loading_show), true, false);
        loadDiscounts();
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row here, so list position 1 maps to discounts index 0.
                if (position < 1) {
                    return;
                }
                int current_position = position - 1;
                String url;
                String title;
                boolean need_account_info = false;
                DiscountModel discountModel = discounts.get(current_position);
                if (discountModel.redirect_url.startsWith("wwc://")) {
                    need_account_info = true;
                    title = Uri.parse(discountModel.redirect_url).getQueryParameter("title");
                    url = Uri.parse(discountModel.redirect_url).getQueryParameter("url");
                } else {
                    title = discountModel.title;
                    url = discountModel.redirect_url + discountModel.discountoff_id;
                }
                // The session id comes from the base provider's UserManager, not the lot helper
                // one.
                startActivity(new Intent(DiscountActivity.this, WBVCommonActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", url)
                        .putExtra("session", com.ixnetro.base.provider.UserManager.getInstance().getSessionId())
                        .putExtra("need_account_info", need_account_info));
            }
        });
    }

    @Override
    protected void onBack() {
        finish();
    }

    private void loadDiscounts() {
        LotteryApi.getInstance()
                .fetchDiscountList()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<JsonElement>() {
                    @Override
                    protected void onSuccess(long systemTime, JsonElement result) {
                        // The loading state set in initView is cleared on both success and error.
                        hideLoadingState();
                        parseDiscountList(result.toString());
                    }

                    @Override
                    protected void onError(int code, String response) {
                        hideLoadingState();
                        // Code 10000 shows the network-error image and a fixed message; any other
                        // code shows the request-failed image with the server's message.
                        if (code == 10000) {
                            showEmptyState(1, response);
                        } else {
                            showEmptyState(2, response);
                        }
                    }
                });
    }

    /**
     * Type 1 is network error, 2 is request failed, and anything else, such as the 0 used for an
     * empty result, means no data.
     */
    private void showEmptyState(int type, String msg) {
        switch (type) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                errorMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                // An empty server message falls back to a generic "tap to refresh" text.
                errorMsg.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                errorMsg.setText(R.string.request_no_data);
                break;
        }
    }


    /**
     * The raw JsonElement is turned back into a string and parsed as a list of DiscountModel. A
     * null or empty result leaves the old rows untouched and shows the no-data state.
     */
    private void parseDiscountList(String json) {
        List<DiscountModel> list = (List<DiscountModel>) JsonParser.fromJson(json, new TypeToken<List<DiscountModel>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            discounts.clear();
            discounts.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState(0, "");
        }
    }
}
