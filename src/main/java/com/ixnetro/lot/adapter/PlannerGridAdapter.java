/*
 * Binds chat accounts to grid cells, each showing an avatar and a nickname from the
 * item_planner_grid layout. getView inflates a cell once, caches its two views in a ViewHolder
 * stored as the view tag, and pulls the holder back out when the cell is reused. Glide loads the
 * avatar URL, with the default avatar used while loading and on error. A null list gives a count
 * of zero.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.lot.R;

import java.util.List;

public class PlannerGridAdapter extends BaseAdapter {

    private List<ChatAccountModel> accounts;

    public PlannerGridAdapter(List<ChatAccountModel> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null here instead of throwing.
        return accounts == null ? null : accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled cell already carries its holder in the tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planner_grid, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Unlike getCount and getItem, this line has no null check on accounts. It is reached only
        // when getCount was above zero.
        ChatAccountModel account = accounts.get(position);

        //头像
        if (!TextUtils.isEmpty(account.headImg)) {
            Glide.with(holder.avatarView)
                    .load(account.headImg)
                    .apply(new RequestOptions()
                            .error(R.drawable.default_avatar)
                            .placeholder(R.drawable.default_avatar))
                    .into(holder.avatarView);
        } else {
            // Clearing first cancels any Glide request still pending from the account this
            // recycled cell showed before, so a late image cannot overwrite the default avatar.
            Glide.with(holder.avatarView).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_avatar);
        }

        //名字
        holder.nameView.setText(account.nickname);

        return convertView;
    }

    static class ViewHolder {

        ImageView avatarView;

        TextView nameView;

        ViewHolder(View itemView) {
            avatarView = itemView.findViewById(R.id.civ_avatar);
            nameView = itemView.findViewById(R.id.tv_planner_name);
        }

    }

}
