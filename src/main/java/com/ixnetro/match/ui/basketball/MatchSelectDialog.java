/*
 * Lets the user pick matches from a grid, keeping a running total of the num values of matches
 * whose selectStatus is 1. convertView reloads the list from the arguments, builds the adapter and
 * sizes the grid. Single taps come back through onMatchSelected, and the select-all, invert and
 * five-leagues buttons rewrite every status through applyLeagueFilter before recalcTotal updates
 * the count. Confirm needs a nonzero total and then passes the same list, statuses included, to
 * the listener. show and dismiss add or show the fragment and then hide it rather than remove it,
 * so it can be shown again.
 */
package com.ixnetro.match.ui.basketball;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchSelModel;
import com.ixnetro.match.ui.adapter.MatchSelAdapter;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 用户选择比赛弹窗
 */
public class MatchSelectDialog extends BaseNiceDialog implements
        View.OnClickListener, MatchSelAdapter.OnMatchSelListener {

    private MatchSelAdapter adapter;
    private TextView leagueAmountView;
    private GridView matchGrid;
    private OnMatchesConfirmListener listener;
    /**
     * selectStatus 1 means selected; any other value, such as the -1 this class sets, means not
     * selected.
     */
    private ArrayList<MatchSelModel> matches = new ArrayList<>();
    /**
     * Sum of num over selected matches, not a count of matches: statuses 1, -1, 1 with num 2, 3, 4
     * give 6.
     */
    private int selectedTotal = 0;
    /**
     * applyLeagueFilter(2) compares each match name with these strings by exact equality.
     */
    private String[] leagueNames = {"法国甲级联赛", "德甲", "意甲", "西甲", "英格兰超级联赛"};

    @Override
    public int intLayoutId() {
        return R.layout.dialog_match_select;
    }

    public static MatchSelectDialog newInstance(ArrayList<MatchSelModel> matchData) {
        MatchSelectDialog dialog = new MatchSelectDialog();
        Bundle bundle = new Bundle();
        // The list must be non-null, since loadMatches iterates it without a check.
        bundle.putParcelableArrayList("data", matchData);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        viewHolder.getView(R.id.tv_match_sel_cancel).setOnClickListener(this);
        viewHolder.getView(R.id.tv_match_sel_confirm).setOnClickListener(this);

        leagueAmountView = viewHolder.getView(R.id.tv_league_amount);

        List<TextView> filterViewList = new ArrayList<>();
        filterViewList.add(viewHolder.getView(R.id.tv_all_sel));
        filterViewList.add(viewHolder.getView(R.id.tv_anti_sel));
        filterViewList.add(viewHolder.getView(R.id.tv_league5));
        for (int i = 0; i < filterViewList.size(); i++) {
            (filterViewList.get(i)).setOnClickListener(this);
        }

        matchGrid = viewHolder.getView(R.id.gv_match_sel);

        // loadMatches must fill matches before the adapter and the height calculation read it.
        loadMatches();
        adapter = new MatchSelAdapter(getContext(), matches);
        adapter.setOnMatchSelListener(this);
        matchGrid.setAdapter(adapter);
        adjustGridHeight();

        clearFilter(0);
        showTotal(selectedTotal);
    }

    private void loadMatches() {
        // Runs on every convertView, so statuses and the total are rebuilt from the list held in
        // the arguments.
        matches = getArguments().getParcelableArrayList("data");
        selectedTotal = 0;

        for (MatchSelModel model : matches) {
            if (model.selectStatus == 1) {
                selectedTotal += model.num;
            }
        }
    }

    private void clearFilter(int position) {

    }

    /**
     * 根据比赛场数动态调整GridView的高度
     */
    private void adjustGridHeight() {
        ViewGroup.LayoutParams params = matchGrid.getLayoutParams();
        // Rows are the match count divided by three, rounded up: 7 matches give 3 rows, 6 give 2,
        // and none give 0.
        int length = matches.size() % 3 == 0 ? matches.size() / 3 : matches.size() / 3 + 1;
        // Each row is 45 dp, so 3 rows make the grid 135 dp tall.
        params.height = ScreenUtils.dp2px(getContext(), 45.0F)
                * length;
        matchGrid.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_match_sel_cancel) {
            dismiss();
        } else if (id == R.id.tv_match_sel_confirm) {
            // The check is on the total, not on having a selected match, so selected matches whose
            // num values add up to 0 still show the toast.
            if (selectedTotal == 0) {
                ToastUtils.showCenter("至少选择一场比赛");
            } else {
                // The dialog is hidden before the listener runs.
                dismiss();

                if (listener != null) {
                    listener.onConfirm(matches);
                }
            }
        } else if (id == R.id.tv_all_sel) {
            clearFilter(0);

            applyLeagueFilter(0);
            recalcTotal();
        } else if (id == R.id.tv_anti_sel) {
            clearFilter(1);

            applyLeagueFilter(1);
            recalcTotal();
        } else if (id == R.id.tv_league5) {
            clearFilter(2);

            applyLeagueFilter(2);
            recalcTotal();
        }
    }

    private void recalcTotal() {
        selectedTotal = 0;
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).selectStatus == 1) {
                selectedTotal += matches.get(i).num;
            }
        }
        showTotal(selectedTotal);
    }

    /**
     * type 0 selects all. type 1 inverts every status, so anything other than 1 becomes 1. type 2
     * selects only matches whose name is in leagueNames. Other values change nothing but still
     * refresh the grid.
     */
    private void applyLeagueFilter(int type) {
        if (type == 0) {
            for (int i = 0; i < matches.size(); i++) {
                matches.get(i).selectStatus = 1;
            }
        } else if (type == 1) {
            for (int i = 0; i < matches.size(); i++) {
                matches.get(i).selectStatus = matches.get(i).selectStatus == 1 ? -1 : 1;
            }
        } else if (type == 2) {
            for (int i = 0; i < matches.size(); i++) {
                if (Arrays.asList(leagueNames).contains(matches.get(i).match)) {
                    matches.get(i).selectStatus = 1;
                } else {
                    matches.get(i).selectStatus = -1;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void showTotal(int num) {
        // Formats with Locale.CHINA so the digits do not change with the device locale;
        // total_match must hold one integer placeholder.
        leagueAmountView.setText(String.format(Locale.CHINA, getString(R.string.total_match), num));
    }

    public void setOnMatchesConfirmListener(OnMatchesConfirmListener l) {
        this.listener = l;
    }

    @Override
    public void onMatchSelected(int position) {
        // Flips one match between 1 and -1, then redraws and recounts.
        matches.get(position).selectStatus = matches.get(position).selectStatus == 1 ? -1 : 1;
        adapter.notifyDataSetChanged();
        recalcTotal();
    }

    @Override
    public BaseNiceDialog show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        // If the fragment is still added from an earlier show, it is only made visible again;
        // otherwise it is added under a tag built from the current time.
        if (this.isAdded()) {
            ft.show(this);
        } else {
            ft.add(this, String.valueOf(System.currentTimeMillis()));
        }
        // commitAllowingStateLoss lets show go ahead even after the host's state has been saved.
        ft.commitAllowingStateLoss();

        return this;
    }

    @Override
    public void dismiss() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        // Hides rather than removes the fragment, so it stays added and the next show takes the
        // ft.show path.
        FragmentTransaction ft = getFragmentManager().beginTransaction().hide(this);
        ft.commit();
    }

    public interface OnMatchesConfirmListener {
        /**
         * 确认选择后
         *
         * @param data 比赛数据及其选中状态
         */
        void onConfirm(ArrayList<MatchSelModel> data);
    }
}
