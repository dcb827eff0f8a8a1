/*
 * Binds a list of DiscountModel entries to list rows, each showing a title, a publish date, an
 * optional description and a cover image loaded with Glide. Inflated rows are reused through a
 * view holder kept in each row's tag, so child views are looked up only once per row.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.DiscountModel;
import com.ixnetro.lot.view.RoundAppCompatImageView;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference as passed in, so changes to the caller's list appear here after the
     * adapter is notified.
     */
    private List<DiscountModel> discounts;

    public DiscountAdapter(Context context, List<DiscountModel> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiscountViewHolder holder;

        // A row is inflated only when there is no recycled view, and its holder is stored as the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new DiscountViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discount, null);
            holder.coverView = convertView.findViewById(R.id.imv_discount);
            holder.titleView = convertView.findViewById(R.id.tv_discount_title);
            holder.dateView = convertView.findViewById(R.id.tv_discount_time);
            holder.descView = convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (DiscountViewHolder) convertView.getTag();
        }

        // A null entry returns the recycled row unchanged, so it keeps whatever the previous entry
        // drew into it.
        DiscountModel discount = discounts.get(position);

        if (discount != null) {
            holder.titleView.setText(discount.title);
            holder.dateView.setText(discount.publish_date);
            // A null or empty description hides the view; otherwise it is shown trimmed.
            // Visibility is set in both branches because recycled rows carry the previous state.
            if (TextUtils.isEmpty(discount.description)) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(discount.description.trim());
            }

            // The same banner drawable is used as the placeholder while loading and as the image
            // on failure.
            Glide.with(context).load(discount.cover_url)
                    .apply(new RequestOptions().placeholder(R.drawable.banner_default)
                            .error(R.drawable.banner_default))
                    .into(holder.coverView);
        }

        return convertView;
    }

    private final static class DiscountViewHolder {
        RoundAppCompatImageView coverView;
        TextView titleView, dateView, descView;
    }
}
