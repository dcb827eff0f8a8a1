/*
 * Shows recent winning records as an endless list by reporting Integer.MAX_VALUE rows and mapping
 * each position back into the record list with a modulo. getItem, getItemId and getView all use
 * position % size, so row 7 of a three-record list shows record 1. With no records, rows are still
 * produced but left unbound.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.WinningRecordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 最新中奖的适配器
 */
public class WinningRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * The empty-list initializer is always overwritten by the constructor argument, so records is
     * whatever the caller passes.
     */
    private List<WinningRecordModel> records = new ArrayList<>();

    public WinningRecordAdapter(Context context, List<WinningRecordModel> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        //无限循环列表
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        if (records.size() != 0) {
            return records.get(position % records.size());
        } else {
            // An empty list returns a new Object here instead of null or throwing.
            return new Object();
        }
    }

    @Override
    public long getItemId(int position) {
        if (records.size() != 0) {
            // Ids repeat every size rows, so the same record shares one id wherever it appears.
            return position % records.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_winning, null);

            holder.nameView = convertView.findViewById(R.id.tv_bonus_name);
            holder.numberView = convertView.findViewById(R.id.tv_bonus_num);
            holder.categoryView = convertView.findViewById(R.id.tv_bonus_category);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // An empty list skips binding, so a recycled row keeps its old text.
        if (records.size() > 0) {
            WinningRecordModel record = records.get(position % records.size());

            holder.nameView.setText(record.username);
            // Two decimals with Locale.CHINA fixing a dot as the separator, so 12.5 becomes 12.50
            // before going into the amount text.
            String winFee = String.format(Locale.CHINA, "%.2f", Double.valueOf(record.winFee));
            //中奖金额
            holder.numberView.setText(String.format("喜中%s元", winFee));
            holder.categoryView.setText(record.lotteryCategory);
        }

        return convertView;
    }


    final static class ViewHolder {
        TextView nameView;
        TextView numberView;
        TextView categoryView;
    }
}
