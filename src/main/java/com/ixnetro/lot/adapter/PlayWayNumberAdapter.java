/*
 * Renders the selectable numbers of one play way as grid cells, each with an optional prize value.
 * Selection is kept in selectedMap, keyed by position. The constructor fills it with false for
 * every starting number, callers read and change it through getSelectedMap, and getView reads it
 * to pick selected or unselected styling. BetUtils decides the styling: a special play way gets
 * shape_rect backgrounds sized by ScreenUtils.adjustViewSize. Otherwise a type of 1, 2 or 3 picks
 * a LotteryCache background, and any other type gets a circle background. bindPrize then shows
 * that position's prize, truncated to three decimals, or hides it.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.BetUtils;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.ScreenUtils;
import com.ixnetro.lot.model.PlayWayModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 玩法号码的adapter
 */
public class PlayWayNumberAdapter extends MatchPairAdapter {

    //选中的号码记录
    private Map<Integer, Boolean> selectedMap;
    /**
     * selectedMap and prizes are both indexed by the same positions as this list, so the three
     * must line up.
     */
    private List<String> numbers;
    //号码对应的奖金
    private List<String> prizes;
    //玩法
    private PlayWayModel playWay;
    //上下文
    private Context context;

    private int screenWidth;

    public PlayWayNumberAdapter(Context context, PlayWayModel playWay, List<String> numbers, List<String> prizes) {

        this.context = context;

        this.playWay = playWay;

        this.numbers = numbers;

        this.prizes = prizes;

        selectedMap = new HashMap<>();

        // Keys are 0 to size minus 1 of the starting list. A later setNumbers with more entries
        // adds no keys, and getView treats a missing key as unselected.
        for (int i = 0; i < this.numbers.size(); i++) {
            //默认都没checked
            selectedMap.put(i, false);
        }

        // Read from the "width" entry of the map returned by getScreenInfo and unboxed from
        // Integer.
        screenWidth = (Integer) ScreenUtils.getScreenInfo(context).get("width");
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public List<String> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<String> prizes) {
        // Does not notify, so new prizes appear on the next redraw. bindPrize reads this list by
        // position, so it needs an entry for every number.
        this.prizes = prizes;
    }

    public void setNumbers(List<String> numbers){
        // Neither selectedMap nor prizes is touched here, so the caller must keep both in step
        // with the new list.
        this.numbers = numbers;
        notifyDataSetChanged();
    }

    public List<String> getNumbers() {
        return numbers;
    }

    @Override
    public int getCount() {

        return numbers.size();

    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_buy2, null);

            holder = new ViewHolder();
            holder.numberView = convertView.findViewById(R.id.tv_buy_number);
            holder.prizeView = convertView.findViewById(R.id.tv_prize);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.numberView.setText(numbers.get(position));

        //没选中
        if (!selectedMap.containsKey(position) || !selectedMap.get(position)) {

            // The check above treats a position with no map entry as unselected. The
            // special-play-way test takes precedence over the type lookup.
            if (BetUtils.isSpecialPlayWay(playWay.lotteryClassName, playWay.lotteryMethodName)) {
                ScreenUtils.adjustViewSize(holder.numberView, context);
                holder.numberView.setBackgroundResource(R.drawable.shape_rect_n);
                holder.numberView.setTextColor(context.getResources().getColor(R.color.theme_color));
            } else {

                // Types 2 and 3 also take the text color from LotteryCache for that number. Type 1
                // and the fallback use the theme color.
                int type = BetUtils.getPlayWayType(playWay.lotteryClassName, playWay.lotteryMethodName);

                if (type == 1) {
                    holder.numberView.setBackgroundResource(LotteryCache.getUnselectedBg(numbers.get(position)));
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else if (type == 2) {
                    holder.numberView.setBackgroundResource(LotteryCache.getBallBg(numbers.get(position), false));
                    holder.numberView.setTextColor(ContextCompat.getColor(context, LotteryCache.getTextColorRes(numbers.get(position))));
                } else if (type == 3) {
                    holder.numberView.setBackgroundResource(LotteryCache.getSquareBg(numbers.get(position), false));
                    holder.numberView.setTextColor(ContextCompat.getColor(context, LotteryCache.getTextColorRes(numbers.get(position))));
                } else {
                    holder.numberView.setBackgroundResource(R.drawable.shape_circle_n);
                    holder.numberView.setTextColor(context.getResources().getColor(R.color.theme_color));
                }
            }
            //绑定赔率
            bindPrize(holder, position);
        } else {//选中

            // Mirrors the unselected branch, passing true to the LotteryCache lookups to get the
            // selected variant of each background.
            if (BetUtils.isSpecialPlayWay(playWay.lotteryClassName, playWay.lotteryMethodName)) {
                ScreenUtils.adjustViewSize(holder.numberView, context);
                holder.numberView.setBackgroundResource(R.drawable.shape_rect_p);
            } else {
                int type = BetUtils.getPlayWayType(playWay.lotteryClassName, playWay.lotteryMethodName);
                if (type == 1) {
                    holder.numberView.setBackgroundResource(LotteryCache.getSelectedBg(numbers.get(position)));
                } else if (type == 2) {
                    holder.numberView.setBackgroundResource(LotteryCache.getBallBg(numbers.get(position), true));
                } else if (type == 3) {
                    holder.numberView.setBackgroundResource(LotteryCache.getSquareBg(numbers.get(position), true));
                } else {
                    holder.numberView.setBackgroundResource(R.drawable.shape_circle_p);
                }
            }
            //赔率
            bindPrize(holder, position);

            // Selected cells always get white text, set once after the branch, while unselected
            // text color varies by type.
            holder.numberView.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private void bindPrize(ViewHolder holder, int position) {

        // A prize of "-1" marks a number with no prize to show. Logged-out users never see prizes
        // either.
        if (!prizes.get(position).equals("-1") && UserManager.getInstance().isLogin()) {
            holder.prizeView.setVisibility(View.VISIBLE);

            String prize = prizes.get(position);

            // ROUND_DOWN truncates toward zero: "1.98765" shows as 1.987, and "2" shows as 2.000
            // because setScale pads to three places. A string that is not a decimal number makes
            // the BigDecimal constructor throw NumberFormatException.
            BigDecimal prizeBD = new BigDecimal(prize).setScale(3, BigDecimal.ROUND_DOWN);
            // toPlainString keeps the text free of exponent notation.
            holder.prizeView.setText(prizeBD.toPlainString());

        } else {
            holder.prizeView.setVisibility(View.GONE);
        }

    }


    private final static class ViewHolder {
        TextView numberView;
        TextView prizeView;
    }

}
