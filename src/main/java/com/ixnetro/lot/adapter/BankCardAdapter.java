/*
 * Backs a list view of bank cards, where each row shows the card's payee and the last four
 * characters of its account number. Tapping a row's bank image removes that card from the list and
 * refreshes the view. Inflated rows are reused through a holder kept in the view's tag.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.BankCardModel;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so a removal made here also changes the caller's
     * list.
     */
    private List<BankCardModel> cards;
    private Context context;

    public BankCardAdapter(Context context, List<BankCardModel> data) {
        this.context = context;
        cards = data;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BankCardViewHolder holder;
        if (convertView == null) {
            holder = new BankCardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
            holder.bankImage = convertView.findViewById(R.id.imv_bank);
            holder.accountText = convertView.findViewById(R.id.tv_bank_account);
            holder.tailText = convertView.findViewById(R.id.tv_tail_num);
            convertView.setTag(holder);
        } else {
            holder = (BankCardViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because a reused row may now show a different
        // position. The listener removes the position captured at this bind.
        holder.bankImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cards.remove(position);
                notifyDataSetChanged();
            }
        });
        BankCardModel card = cards.get(position);
        if (card != null) {
            holder.accountText.setText(card.payee);
            // Accounts of four or more characters show only their last four, so "6222001234" gives
            // "1234". Shorter accounts are shown whole.
            String tail = card.bankAccount.length() >= 4
                    ? card.bankAccount.substring(card.bankAccount.length() - 4, card.bankAccount.length())
                    : card.bankAccount;
            // The "%4d" in the string resource is replaced literally rather than through
            // String.format, so the tail text goes in exactly as it is.
            holder.tailText.setText(context.getString(R.string.bank_tail).replace("%4d", tail));
        }
        return convertView;
    }

    private static final class BankCardViewHolder {
        ImageView bankImage;
        TextView accountText;
        TextView tailText;
    }
}
