/*
 * Shows pending bets, each row with the picked numbers, the bet type, count, money and odds. A
 * delete icon removes the bet from the shared list, refreshes the view and then tells an optional
 * listener the removed position. Two helpers turn the per-position pick lists into display text:
 * formatData is used in general, and formatSummary is used instead for types containing "龙虎". Odds
 * are cut toward zero to three decimals, not rounded.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.BetInfoModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

public class BetListAdapter extends BaseAdapter {

    /**
     * This listener is optional. When it is null, removals still happen but nobody is told.
     */
    private OnRemoveListener removeListener;
    private Context context;
    private List<BetInfoModel> bets;

    public BetListAdapter(Context context, List<BetInfoModel> data) {
        this.context = context;
        bets = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return bets == null ? 0 : bets.size();
    }

    @Override
    public Object getItem(int position) {
        return bets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BetViewHolder holder;
        if (convertView == null) {
            holder = new BetViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bet_list, null);
            holder.deleteIcon = convertView.findViewById(R.id.imv_delete);
            holder.dataText = convertView.findViewById(R.id.tv_bet_data);
            holder.detailText = convertView.findViewById(R.id.tv_bet_detail);
            holder.oddsText = convertView.findViewById(R.id.tv_bet_odds);
            convertView.setTag(holder);
        } else {
            holder = (BetViewHolder) convertView.getTag();
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bet is removed before the listener runs. The listener therefore sees the
                // already shortened list and gets the old index.
                bets.remove(position);
                notifyDataSetChanged();
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
        BetInfoModel bet = bets.get(position);
        if (bet != null) {
            holder.dataText.setText(formatData(bet.getData()));
            // For types containing "龙虎", the text just set is replaced by the summary form with
            // every "|" stripped.
            if (bet.getType().contains("龙虎")) {
                holder.dataText.setText(formatSummary(bet.getData()).replaceAll("\\|", ""));
            }

            holder.detailText.setText(String.format(Locale.CHINA, "%s %d注 %.2f元", bet.getType(), bet.getBetCount(), bet.getBetMoney()));
            // Odds are cut to three decimals: 1.9876 shows as "1.987". The BigDecimal is built
            // from the odds' string form.
            holder.oddsText.setText("赔率: " + new BigDecimal("" + bet.getOdds()).setScale(3, RoundingMode.DOWN).toPlainString());
            // With the flag at 1, both the full odds and half of them are shown: 1.98 gives
            // "1.980/0.990".
            if (bet.getShowDivFlag() == 1) {
                String odds = BigDecimal.valueOf(bet.getOdds()).setScale(3, RoundingMode.DOWN).toPlainString()
                        + "/"
                        + BigDecimal.valueOf(bet.getOdds() / 2.0F).setScale(3, RoundingMode.DOWN).toPlainString();
                holder.oddsText.setText(String.format(Locale.CHINA, "赔率: %s",
                        odds));
            }
        }
        return convertView;
    }

    /**
     * Appends every non-empty entry with its spaces turned into commas, adds no separator between
     * entries, then drops the final character. For ["5 ", "7 "] this gives "5,7," and then "5,7".
     */
    private String formatSummary(List<String> data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            String pos = data.get(i);
            if (!TextUtils.isEmpty(pos)) {
                String betF = pos.replaceAll(" ", ",");
                sb.append(betF);
            }
        }
        sb.replace(sb.length() - 1, sb.length(), "");
        return sb.toString();
    }

    /**
     * Every position but the last loses its first space, has its other spaces turned into "|", and
     * gets a trailing comma. An empty position becomes "-". The last position is treated the same
     * way but gets no comma. For [" 1 2", "", " 3"] this gives "1|2,-,3". The list must hold at
     * least one entry, because the last one is read directly.
     */
    private String formatData(List<String> data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size() - 1; i++) {
            String pos = data.get(i);
            if (!TextUtils.isEmpty(pos)) {
                String betF = pos.replaceFirst(" ", "").replaceAll(" ", "|").concat(",");
                sb.append(betF);
            } else {
                sb.append("-,");
            }
        }
        String last = data.get(data.size() - 1);
        if (!TextUtils.isEmpty(last)) {
            last = last.replaceFirst(" ", "").replaceAll(" ", "|");
            sb.append(last);
        } else {
            sb.append("-");
        }
        return sb.toString();
    }

    public void setRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    private static final class BetViewHolder {
        ImageView deleteIcon;
        TextView dataText, detailText, oddsText;
    }

    /**
     * Called after the bet is removed and the list refreshed, with the position the bet had.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
