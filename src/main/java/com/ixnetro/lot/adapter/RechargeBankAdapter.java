/*
 * Lists recharge payment methods. Each row inflates one layout holding two panels, one for bank
 * transfer and one for online payment. bindData picks the panel from the PayWay fields. A non-null
 * bankAccount shows the bank panel with receiver name, bank, and address plus account. Otherwise a
 * non-null third_code shows the online panel with name, amount range and icon. The literal
 * "maintain" in bankAccount or third_name replaces that panel's data with maintenance text. Views
 * are cached in a ViewHolder kept in the row tag.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.PayWay;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 充值时银行列表的适配器
 */
public class RechargeBankAdapter extends BaseAdapter {

    private Context context;

    private List<PayWay> ways;

    public RechargeBankAdapter(Context context, List<PayWay> ways) {
        this.context = context;
        this.ways = ways;
    }

    @Override
    public int getCount() {
        return ways.size();
    }

    @Override
    public Object getItem(int position) {
        return ways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_bank, null);

            // Looks up every view of both panels once, so later binds only switch visibility and
            // set content.
            bindViews(holder, convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        PayWay way = ways.get(position);

        bindData(holder, way);

        return convertView;
    }

    private void bindViews(ViewHolder holder, View rootView) {
        holder.bankLayout = rootView.findViewById(R.id.item_recharge_bank);
        holder.onlineLayout = rootView.findViewById(R.id.item_recharge_online);
        holder.openBankView = rootView.findViewById(R.id.tv_open_bank);
        holder.openUsernameView = rootView.findViewById(R.id.tv_open_username);
        holder.remitInfoView = rootView.findViewById(R.id.tv_remit_info);
        holder.rechargeNameView = rootView.findViewById(R.id.tv_recharge_name);
        holder.rechargeRangeView = rootView.findViewById(R.id.tv_recharge_range);
        holder.rechargeImage = rootView.findViewById(R.id.imv_recharge);
    }


    private void bindData(ViewHolder holder, PayWay way) {

        // A null entry returns early, leaving the recycled row showing whatever it was last bound
        // to.
        if (way == null) {
            return;
        }

        // bankAccount wins when both fields are set. When bankAccount and third_code are both
        // null, neither branch runs and the row keeps its previous content and visibility.
        if (way.bankAccount != null) {

            //支付方式为具体银行
            if (way.bankAccount.equals("maintain")) {
                //网银维护，请使用其他方式充值
                holder.openUsernameView.setText(context.getString(R.string.pay_maintain));
                holder.openBankView.setText(context.getString(R.string.pay_other_ways));
                // Cleared so a recycled row does not keep an earlier account's details under the
                // maintenance text.
                holder.remitInfoView.setText("");
            } else {
                holder.openUsernameView.setText(way.receiveName);
                holder.openBankView.setText(way.receiveBank);
                holder.remitInfoView.setText(way.bankAddress + "\n" + way.bankAccount);
            }

            // Both visibilities are set on every bind because a row can be reused between bank and
            // online entries.
            holder.bankLayout.setVisibility(View.VISIBLE);
            holder.onlineLayout.setVisibility(View.GONE);

        } else if (way.third_code != null) {

            // third_name is dereferenced here, so an online way with third_code set needs a
            // non-null third_name.
            if (way.third_name.equals("maintain")) {

                holder.rechargeNameView.setText(context.getString(R.string.pay_maintain));
                holder.rechargeRangeView.setText(context.getString(R.string.pay_other_ways));
                // Cancels any pending icon load from an earlier bind so it cannot cover the
                // maintenance background. The image drawable is nulled so only that background
                // shows.
                Glide.with(context).clear(holder.rechargeImage);
                holder.rechargeImage.setImageDrawable(null);
                holder.rechargeImage.setBackgroundResource(R.drawable.withdraw_maintain);
            } else {

                holder.rechargeNameView.setText(way.third_name);

                // "##0.00" always prints two decimals and at least one integer digit: 5 becomes
                // 5.00, 0.5 becomes 0.50 and 1000 becomes 1000.00. The range reads as the label, a
                // colon, then min-max.
                DecimalFormat myFormatter = new DecimalFormat("##0.00");

                holder.rechargeRangeView.setText(context.getString(R.string.recharge_range)
                        .concat(":")
                        .concat(myFormatter.format(way.min_amount))
                        .concat("-")
                        .concat(myFormatter.format(way.max_amount)));

                // A null or empty icon leaves the image empty.
                holder.rechargeImage.setBackgroundResource(0);
                // Resetting the background removes a maintenance drawable that a reused row may
                // still carry. Clearing Glide keeps an older request from finishing into this row.
                Glide.with(context).clear(holder.rechargeImage);
                holder.rechargeImage.setImageDrawable(null);
                if (way.icon != null && !"".equals(way.icon)) {

                    Glide.with(context)
                            .load(way.icon)
                            .into(holder.rechargeImage);

                }

            }

            // Swapped relative to the bank branch, so exactly one panel is visible after either
            // branch.
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.bankLayout.setVisibility(View.GONE);

        }

    }

    private final static class ViewHolder {
        TextView openBankView;
        TextView openUsernameView;
        TextView remitInfoView;
        TextView rechargeNameView;
        TextView rechargeRangeView;
        ImageView rechargeImage;
        View bankLayout;
        View onlineLayout;
    }

}
