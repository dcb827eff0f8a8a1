/*
 * Shows a dropdown panel of account-detail type names in a three-column grid and reports which one
 * the user picks. setData builds an ordered map from each model's tab name to its integer key and
 * gives the names to the adapter. It also marks the first name as selected and posts an
 * AccountDetailEvent carrying the first key on the default EventBus. A tap on a name other than
 * the selected one makes it selected and passes the name and its key to the OnSelectListener. Any
 * tap on a non-null item hides the dropdown. setData depends on the adapter that initView creates,
 * and a null or empty list shows an empty view instead.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.DropTypeAdapter;
import com.ixnetro.lot.model.AccountDetailEvent;
import com.ixnetro.lot.model.AccountDetailTypeModel;
import com.ixnetro.match.widget.DropdownView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉 视图控件
 */
public class AccountLogDropdownView extends DropdownView {

    /**
     * Holds the tab names as its items and remembers the selected name, which the click handler
     * compares against.
     */
    private DropTypeAdapter adapter;
    private ProgressBar loadingBar;

    private OnSelectListener selectListener;
    /**
     * Insertion-ordered, so the grid follows list order; a duplicate tab name keeps its first
     * position but takes the last key put for it. It stays null until setData receives a non-empty
     * list.
     */
    private Map<String, Integer> typeKeys;

    public AccountLogDropdownView(@NonNull Context context) {
        super(context);
    }

    public AccountLogDropdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLogDropdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void initView(@NonNull Context context) {
        super.initView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_account_detail, null);
        // The inflated panel goes into the inherited dropView container, full width with wrapped
        // height.
        dropView.addView(rootView, params);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.account_loading);
        RecyclerView rcvDetail = (RecyclerView) rootView.findViewById(R.id.rcv_detail);
        rcvDetail.setPadding(ScreenUtils.dp2px(context, 8f), ScreenUtils.dp2px(context, 6f),
                ScreenUtils.dp2px(context, 8f), ScreenUtils.dp2px(context, 6f));
        rcvDetail.setHasFixedSize(true);
        rcvDetail.setNestedScrollingEnabled(false);
        // Three columns, so for example seven names fill rows of 3, 3 and 1.
        rcvDetail.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new DropTypeAdapter(null);
        rcvDetail.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the String keys of typeKeys, so the name can be used directly to look
                // up its key.
                String type = (String) adapter.getItem(position);
                // 在回调方法中处理各种导航的默认和选择状态
                if (type != null) {
                    // 非选中
                    if (!type.equals(AccountLogDropdownView.this.adapter.getSelectedType())) {
                        // The listener fires only when the choice changes; tapping the already
                        // selected name just closes the panel.
                        AccountLogDropdownView.this.adapter.setSelectedType(type);
                        // 数据切换回调
                        if (selectListener != null)
                            selectListener.onSelect(type, typeKeys.get(type));
                    }
                    AccountLogDropdownView.this.hide();
                }
            }
        });
    }

    /**
     * 设置数据
     *
     * @param list 数据列表
     */
    public void setData(List<AccountDetailTypeModel> list) {
        if (list != null && !list.isEmpty()) {
            // 初始化导航菜单数据
            typeKeys = new LinkedHashMap<>(list.size() + 1);
            for (AccountDetailTypeModel item : list) {
                typeKeys.put(item.tabName, item.key);
            }
            // 设置数据
            adapter.setNewData(new ArrayList<>(typeKeys.keySet()));
            // The first name is also the first key in the map, so the grid opens with its first
            // cell selected.
            adapter.setSelectedType(list.get(0).tabName);

            // 发布事件
            AccountDetailEvent event = new AccountDetailEvent();
            // The initial type is announced through the event and not through selectListener,
            // which only hears about later taps.
            event.currentType = list.get(0).key;
            EventBus.getDefault().post(event);
        } else {
            // Type 5 has no case of its own, so it takes the default branch: the no-data icon with
            // this text.
            showEmptyView(5, "导航菜单没有内容");
        }
    }

    /**
     * 空视图
     */
    private void showEmptyView(int viewType, String errorTips) {
        // 显示空视图
        View errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        ImageView icErrView = (ImageView) errorView.findViewById(R.id.iv_empty_view);
        TextView tvErrMsg = (TextView) errorView.findViewById(R.id.tv_error_msg);

        // Case 1 uses a fixed network message, case 2 uses errorTips or a fallback when errorTips
        // is empty, and any other value shows errorTips as given.
        switch (viewType) {
            case 1:
                icErrView.setImageResource(R.drawable.ic_empty_network_error);
                tvErrMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                icErrView.setImageResource(R.drawable.ic_empty_request_failed);
                tvErrMsg.setText(TextUtils.isEmpty(errorTips) ? "请求出错，点击刷新试试~" : errorTips);
                break;
            default:
                icErrView.setImageResource(R.drawable.ic_empty_without_data);
                tvErrMsg.setText(errorTips);
                break;
        }

        // The adapter displays this view in place of the grid items while it has no data.
        adapter.setEmptyView(errorView);
    }

    /**
     * 标签选择接口
     */
    public interface OnSelectListener {

        /**
         * name is the tapped tab name and value is the key that setData stored for it.
         */
        void onSelect(String name, int value);
    }
}
