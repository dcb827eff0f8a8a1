/*
 * Builds a betting screen for one play way: one list row per layout column, each holding a number
 * grid and shortcut buttons. rebuildAdapters creates a PlayWayNumberAdapter with matching click
 * listeners for each column, using the model's '|'-separated numbers and prizes. The "dragonTiger"
 * method instead gets one DragonTigerAdapter over comma-separated pairs. Number clicks and
 * shortcut buttons change the per-column selection maps and apply a forbidden-count rule that ties
 * column 0 to column 1 through selectedEntities. Bet count, amount and odds are then reported
 * through OddsListener.
 */
package com.ixnetro.lot.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chatinput.util.AudioPlayer;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.CommonEntity;
import com.ixnetro.lot.helper.BetCounter;
import com.ixnetro.lot.helper.BetUtils;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.ScreenUtils;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.model.PlayWayLayoutModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.view.grid.BuyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayWayAdapter extends BaseAdapter {

    private Context context;//上下文对象
    private PlayWayModel model;//玩法对象
    /**
     * Screen width, read from the "width" entry of the ScreenUtils info map in the constructor.
     */
    private int width;

    /**
     * Index i of itemClickListeners, clickListeners and numberAdapters always refers to layout
     * column i; rebuildAdapters fills the three lists together.
     */
    private List<NumberClickListener> itemClickListeners;//item点击事件
    private List<BetClickListener> clickListeners;//快捷按钮点击事件

    private List<PlayWayNumberAdapter> numberAdapters;// 传递选号信息的adapter

    // 传递所有已选择对象的容器,这个主要是用户处理数字选择后
    private List<CommonEntity> selectedEntities = new ArrayList<>();

    private OddsListener oddsListener;//奖金赔率监听器

    /**
     * Created only when the model's method is "dragonTiger".
     */
    private MatchPairAdapter dragonTigerAdapter;//龙虎

    /**
     * The lists must exist before rebuildAdapters runs, because it clears and fills them.
     */
    public PlayWayAdapter(Context context, PlayWayModel model) {
        this.context = context;
        this.model = model;
        clickListeners = new ArrayList<>();
        itemClickListeners = new ArrayList<>();
        numberAdapters = new ArrayList<>();
        rebuildAdapters();
        width = (Integer) ScreenUtils.getScreenInfo(this.context).get("width");
    }

    //获取组中选中的数字
    public List<String> getLabels() {
		/* edge case,如果当前是龙虎的玩法 */
        if (model.lotteryMethodName.equals("dragonTiger")) {
            // For the pair method the labels come from the pair adapter; otherwise BetUtils
            // collects them from the column adapters.
            return dragonTigerAdapter.getLabels();

        }
        return BetUtils.getSelectedLabels(numberAdapters);
    }

    public List<PlayWayNumberAdapter> getNumberAdapters() {
        // Returns the live list, not a copy.
        return numberAdapters;
    }

    //设置玩法对象
    public void setModel(PlayWayModel model) {
        this.model = model;
        // A new model replaces all column adapters and listeners, so earlier column selection maps
        // are dropped.
        rebuildAdapters();
    }

    /**
     * 清除所有已经选择的数字
     */
    public void clearSelection() {
        for (int i = 0; i < numberAdapters.size(); i++) {
            Map<Integer, Boolean> map = numberAdapters.get(i).getSelectedMap();
            // Resets keys 0 to size-1, which assumes every selection map uses contiguous keys
            // starting at 0.
            for (int j = 0; j < map.size(); j++) map.put(j, false);
        }
		/* edge case,如果当前是龙虎的玩法,要单独清空dragonTiger的数据 */
        if (dragonTigerAdapter != null) {
            // Pair maps are reset in place so the pair adapter keeps the same map objects.
            List<Map<Integer, Boolean>> selections = dragonTigerAdapter.getSelections();
            for (Map<Integer, Boolean> map : selections) {
                for (int i = 0; i < map.size(); i++) {
                    map.put(i, false);
                }
            }
        }

        if (selectedEntities != null) selectedEntities.clear();

        // Redraws the rows so every grid shows the cleared state.
        notifyDataSetChanged();
    }

    private void rebuildAdapters() {
        // The three parallel lists are cleared together so their indexes restart at 0 and match
        // layout positions.
        numberAdapters.clear();
        itemClickListeners.clear();
        clickListeners.clear();

		/* edge case 如果切换的不是龙虎的玩法,那就使用通用的选号适配器 */
        if (model != null && !"dragonTiger".equals(model.lotteryMethodName)) {
            // For each column, numbers "0|1|2" and prizes "a|b|c" become two lists of three, and
            // both listeners capture column index i.
            for (int i = 0; i < model.layout.size(); i++) {
                PlayWayLayoutModel layoutModel = model.layout.get(i);
                String realNumber = layoutModel.numbers;
                String[] numbers = realNumber.split("\\|");

                String[] prizes = layoutModel.getRealPrizes().split("\\|");

                PlayWayNumberAdapter adapter = new PlayWayNumberAdapter(context, model,
                        Arrays.asList(numbers),
                        Arrays.asList(prizes));
                numberAdapters.add(adapter);
                //注册监听器
                itemClickListeners.add(new NumberClickListener(i));
                clickListeners.add(new BetClickListener(i));
            }

        } else if (model != null && "dragonTiger".equals(model.lotteryMethodName)) {
            /* 龙虎玩法使用单独的适配器 */
            String realNumber = model.layout.get(0).numbers;
            String[] numbers = realNumber.split(",");

            dragonTigerAdapter = new DragonTigerAdapter(context, Arrays.asList(numbers));

            // Every pair toggle recomputes the totals through DragonTigerChangeListener.
            dragonTigerAdapter.setOnSelectChangedListener(new DragonTigerChangeListener());
        }

    }

    @Override
    public int getCount() {
        // The row count is the number of layout columns, for the pair method as well.
        if (model != null && model.layout != null) return model.layout.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return model.layout.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BetViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_grid, null);
            holder = new BetViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BetViewHolder) convertView.getTag();
        }

        PlayWayLayoutModel layoutModel = model.layout.get(position);

        // A positive maxPrize shows the column's ints text; the top layout is hidden in both
        // branches.
        if (model.subPlayWayModel.maxPrize > 0) {
            holder.topLayout.setVisibility(View.GONE);
            holder.intsView.setVisibility(View.VISIBLE);
            holder.intsView.setText(layoutModel.ints);
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.intsView.setVisibility(View.GONE);
        }

        // 只有支持快捷选号且不是SixMark类的玩法才显示快捷选号按钮
        if (model.subPlayWayModel.shortcut && (!model.lotteryClassName.contains("SixMark"))) {
            holder.shortcutLayout.setVisibility(View.VISIBLE);
        } else {
            holder.shortcutLayout.setVisibility(View.GONE);
        }

        if (model.lotteryMethodName.equals("dragonTiger")) {
            // The pair grid uses one column and the shared pair adapter.
            holder.gridView.setNumColumns(1);
            holder.gridView.setAdapter(dragonTigerAdapter);
        } else {
            // Numbers are split again on each bind and pushed into the column's existing adapter,
            // so its selection map survives row recycling.
            String realNumber = layoutModel.numbers;
            String[] numbers = realNumber.split("\\|");

            String[] prizes = layoutModel.getRealPrizes().split("\\|");

            //设置选号信息
            holder.bind(Arrays.asList(numbers),
                    Arrays.asList(prizes),
                    numberAdapters.get(position));

            // One listener per column serves all six buttons; it tells them apart by view id.
            holder.allView.setOnClickListener(clickListeners.get(position));
            holder.bigView.setOnClickListener(clickListeners.get(position));
            holder.smallView.setOnClickListener(clickListeners.get(position));
            holder.singleView.setOnClickListener(clickListeners.get(position));
            holder.doubleView.setOnClickListener(clickListeners.get(position));
            holder.clearView.setOnClickListener(clickListeners.get(position));

            // The item listener and column count are reset on each bind because a recycled row may
            // have belonged to another column.
            holder.gridView.setOnItemClickListener(itemClickListeners.get(position));
            holder.gridView.setNumColumns(layoutModel.col);
        }
        return convertView;
    }

    /**
     * 检查某一个数字点击后是否需要按禁选规则调整已选的数字
     *
     * @param index 是哪一列
     * @param num   点击的是哪个数字
     */
    private void onNumberClicked(int index, int num) {
        // Adjustments run only when BetUtils reports the column as forbidden.
        boolean isForbidden = BetUtils.isBetForbidden(model, index, numberAdapters);

        if (!isForbidden) return;

        // The allowed count for this column comes from BetUtils.
        int forbiddenCount = BetUtils.getForbiddenCount(model, index);//获取限制的数量
        applySelection(index, num, forbiddenCount);
    }

    /**
     * 用户选择数字时按禁选规则调整号码
     *
     * @param index          点击的是第几列
     * @param num            点击的是其中第几个数字
     * @param forbiddenCount 限制的数量
     */
    private void applySelection(int index, int num, int forbiddenCount) {
        // This runs after the click has already toggled the map, so currentMap.get(num) is the new
        // state. A selection is recorded and trimmed, and a deselection is removed from the
        // record.
        if (index == 0) {
			/* 首先记录要选择的 */
            Map<Integer, Boolean> currentMap = numberAdapters.get(index).getSelectedMap();
            CommonEntity entity = new CommonEntity();
            entity.dataInt = num;
            if (currentMap.get(num)) {
                selectedEntities.add(entity);
                trimSelection(num, forbiddenCount, currentMap, entity);
            } else {
                BetUtils.removeEntity(selectedEntities, num);
            }
			/* 取消后面列中与已选号码冲突的选择 */
            refreshSelectable();
            numberAdapters.get(index).notifyDataSetChanged();
        } else if (index == 1) {
			/* 从第一个选择的GridView中找到需要移除的*/
            PlayWayNumberAdapter adapter = numberAdapters.get(0);
            adapter.getSelectedMap().put(num, false);
            BetUtils.removeEntity(selectedEntities, num);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新禁选的状态:第二个GridView中已在第一列选中的号码改为不选中,
     * 然后刷新第二个至最后一个GridView
     */
    private void refreshSelectable() {
        // Needs at least two columns. Indexes are compared by position, so record entry 3
        // deselects index 3 in column 1.
        if (numberAdapters.size() >= 2) {
            Map<Integer, Boolean> adapterSelectMap = numberAdapters.get(1).getSelectedMap();

            for (int i = 0; i < adapterSelectMap.size(); i++) {
                CommonEntity e = new CommonEntity();
                e.dataInt = i;
                int matchCount = BetUtils.countMatches(e, selectedEntities);
                //如果第一列中已选中该号码，则改为不选中
                if (matchCount >= 1) {
                    adapterSelectMap.put(i, false);
                }
            }

            // Redraws every column from 1 onward, since only those can have lost selections.
            for (int i = 1; i < numberAdapters.size(); i++) {
                //刷新适配器，更新数据
                numberAdapters.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * 修剪选择范围
     *
     * @param num            用户点击的第几个数字
     * @param forbiddenCount 禁选标签(也就是总共可以选中几个数字)
     * @param currentMap     当前这一列已经选中的map
     * @param entity         当前用户点击的号码实体
     */
    private void trimSelection(int num, int forbiddenCount, Map<Integer, Boolean> currentMap, CommonEntity entity) {
        // Trimming happens only when the record has more entries than allowed.
        if (selectedEntities.size() > forbiddenCount) {
            // 如果集合中已经有相同的就直接移除
            if (BetUtils.countMatches(entity, selectedEntities) > 1) {
                currentMap.put(num, false);
                BetUtils.removeEntity(selectedEntities, num);
            } else {
                // 如果没有相同的就移除多余的队列
                int needRemoveCount = selectedEntities.size() - forbiddenCount;
                for (int i = 0; i < needRemoveCount && i < selectedEntities.size(); i++) {
                    currentMap.put(selectedEntities.get(i).dataInt, false);
                    BetUtils.removeEntity(selectedEntities, selectedEntities.get(i).dataInt);
                }
            }
        }
    }

    /**
     * 通知外面奖金活动赔率信息改变
     */
    private void notifyOddsChanged() {
        // Nothing is computed without a listener. Each column's map is collected in column order
        // for BetCounter.
        if (oddsListener != null) {
            // 收集每一列的选中状态
            List<Map<Integer, Boolean>> list = new ArrayList<>();
            for (PlayWayNumberAdapter adapter : numberAdapters) {
                list.add(adapter.getSelectedMap());
            }
            int countBets = BetCounter.countBets(model, list);
            // The amount is 2 per bet, so 3 bets report 6.0.
            float bonus = 2 * countBets;

            // 不显示赔率时按已选号码计算
            boolean isHidden = !model.subPlayWayModel.isShowOdds();
            // Starts from the sub play way's real price. When odds are hidden, BetUtils
            // recalculates the value from the current selections.
            double odds = model.subPlayWayModel.getRealPrice();//赔率


            if (isHidden) {
                odds = BetUtils.calculateOdds(
                        list, numberAdapters,
                        odds);
            }

            oddsListener.onOddsChanged(countBets, bonus, isHidden, odds);

        }
    }

    public void setOddsListener(OddsListener listener) {
        this.oddsListener = listener;
    }

    public interface OddsListener {
        /**
         * 赔率改变的回调,玩法界面的注数、金额、返点率的变化
         *
         * @param count       下注注数
         * @param amount      金额
         * @param isHidden    是否隐藏赔率
         * @param odds 对应模式的值
         */
        void onOddsChanged(int count, float amount, boolean isHidden, double odds);
    }

    /**
     * 设置已经选中的数字(当前选号界面显示的是之前已经选过的)
     *
     * @param selectCode 要选择的数字列表，重新选择数字使用
     */
    public void setSelectedNumbers(List<Integer> selectCode) {
        // Replaces only the column-0 record; the column selection maps are not touched here.
        selectedEntities.clear();
        for (Integer i : selectCode) {
            CommonEntity entity = new CommonEntity();
            entity.dataInt = i;
            selectedEntities.add(entity);
        }
    }

    /**
     * 设置龙虎的选择
     *
     * @param selections 龙虎的选择状态map
     */
    public void setDragonTigerSelections(List<Map<Integer, Boolean>> selections) {
        if (dragonTigerAdapter != null) {
            // A null or empty list is ignored and keeps the current state. Otherwise the contents
            // are copied into the adapter's own list so it keeps the same reference.
            if (selections == null || selections.size() == 0) return;
            List<Map<Integer, Boolean>> dragonSelections = dragonTigerAdapter.getSelections();
            dragonSelections.clear();
            dragonSelections.addAll(selections);
            dragonTigerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 各种选择按钮的点击监听
     */
    private final class BetClickListener implements View.OnClickListener {

        /**
         * Column index of the row whose buttons this listener serves.
         */
        private int position = 0;

        public BetClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Click sound, using the stored preference flag, which defaults to true.
            AudioPlayer audioPlayer = new AudioPlayer();
            audioPlayer.play(context, R.raw.click, PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));

            //是否禁选
            boolean isForbidden = BetUtils.isBetForbidden(model, position, numberAdapters);
            //提示禁选数量
            int forbiddenCount = BetUtils.getForbiddenCount(model, position);

            // In a forbidden column 0, every button except clear only shows a toast with the
            // allowed count and changes nothing.
            if (isForbidden && position == 0 && v.getId() != R.id.tv_bet_clear) {
                ToastUtils.showToast(context,String.format(Locale.CHINA,
                        context.getString(R.string.courage_2_forbidden), forbiddenCount));
            } else {
                switch (v.getId()) {
                    case R.id.tv_bet_all:
                        BetUtils.selectAll(numberAdapters, selectedEntities, position, isForbidden);
                        break;
                    case R.id.tv_bet_big:
                        BetUtils.selectBig(numberAdapters, selectedEntities, position, isForbidden);

                        break;
                    case R.id.tv_bet_small:
                        BetUtils.selectSmall(numberAdapters, selectedEntities, position, isForbidden);
                        break;
                    case R.id.tv_bet_single:
                        BetUtils.selectSingle(numberAdapters, selectedEntities, position, isForbidden);
                        break;
                    case R.id.tv_bet_double:
                        BetUtils.selectDouble(numberAdapters, selectedEntities, position, isForbidden);
                        break;
                    case R.id.tv_bet_clear:
                        // Clearing a forbidden column 0 also empties the record, so the trim rule
                        // starts fresh.
                        if (isForbidden && position == 0) {
                            selectedEntities.clear();
                        }
                        BetUtils.clearPosition(numberAdapters, position);
                        break;
                    default:
                        break;
                }
                // Redraws the column and recomputes the totals after any button action.
                numberAdapters.get(position).notifyDataSetChanged();
                notifyOddsChanged();
            }
        }
    }

    /**
     * 每一个数字点击的监听
     */
    private final class NumberClickListener implements AdapterView.OnItemClickListener {
        /**
         * Column index of the grid this listener serves.
         */
        private int position = 0;

        private NumberClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int num, long id) {

            AudioPlayer audioPlayer = new AudioPlayer();
            audioPlayer.play(context, R.raw.click,
                    PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));

            // The tapped cell is restyled directly here rather than through a full adapter redraw.
            TextView textView = view.findViewById(R.id.tv_buy_number);

            // With no column adapters, as with the pair method, the click only plays the sound.
            if (numberAdapters.size() == 0) return;
            PlayWayNumberAdapter adapter = numberAdapters.get(position);
            // The stored state is false, so this click selects. A simple grid uses a rectangle;
            // otherwise grid types 1 to 3 get per-number backgrounds from LotteryCache and any
            // other type gets a circle.
            if (!adapter.getSelectedMap().get(num)) {

                if (BetUtils.isSimpleGrid(model.lotteryClassName, model.lotteryMethodName)) {
                    ScreenUtils.adjustViewSize(textView, context);
                    textView.setBackgroundResource(R.drawable.shape_rect_p);
                } else {

                    switch (BetUtils.getGridType(model.lotteryClassName, model.lotteryMethodName)) {
                        case 1:
                            textView.setBackgroundResource(
                                    LotteryCache.getSelectedBg(adapter.getNumbers().get(num)));
                            break;
                        case 2:
                            textView.setBackgroundResource(
                                    LotteryCache.getBallBg(adapter.getNumbers().get(num), true));
                            break;
                        case 3:
                            textView.setBackgroundResource(
                                    LotteryCache.getSquareBg(adapter.getNumbers().get(num), true));
                            break;
                        default:
                            textView.setBackgroundResource(R.drawable.shape_circle_p);
                            break;
                    }
                }

                // The map is updated before onNumberClicked so the forbidden rule sees the new
                // state.
                adapter.getSelectedMap().put(num, true);

                textView.setTextColor(context.getResources().getColor(R.color.white));

            } else {               //反选
                // Deselecting mirrors the select branch, and also restores the text colour, which
                // for ball and square grids depends on the number.
                if (BetUtils.isSimpleGrid(model.lotteryClassName, model.lotteryMethodName)) {
                    ScreenUtils.adjustViewSize(textView, context);
                    textView.setBackgroundResource(R.drawable.shape_rect_n);
                    textView.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else {

                    switch (BetUtils.getGridType(model.lotteryClassName, model.lotteryMethodName)) {
                        case 1:
                            textView.setBackgroundResource(
                                    LotteryCache.getUnselectedBg(adapter.getNumbers().get(num)));
                            textView.setTextColor(context.getResources().getColor(R.color.theme_color));
                            break;
                        case 2:
                            textView.setBackgroundResource(
                                    LotteryCache.getBallBg(adapter.getNumbers().get(num), false));
                            textView.setTextColor(ContextCompat.getColor(context, LotteryCache.getTextColorRes(adapter.getNumbers().get(num))));
                            break;
                        case 3:
                            textView.setBackgroundResource(
                                    LotteryCache.getSquareBg(adapter.getNumbers().get(num), false));
                            textView.setTextColor(ContextCompat.getColor(context, LotteryCache.getTextColorRes(adapter.getNumbers().get(num))));
                            break;
                        default:
                            textView.setBackgroundResource(R.drawable.shape_circle_n);
                            textView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    }
                }
                numberAdapters.get(position).getSelectedMap().put(num, false);
            }
            // The forbidden-rule adjustment runs first, then the totals are reported.
            onNumberClicked(position, num);
            notifyOddsChanged();
        }
    }

    /**
     * 所有快捷按钮和选号view容器
     */
    protected final static class BetViewHolder {

        TextView allView;//全
        TextView bigView;//大
        TextView smallView;//小
        TextView singleView;//单
        TextView doubleView;//双
        TextView clearView;//清
        TextView sketchView;//简要说明

        BuyGridView gridView;//选号的view
        LinearLayout shortcutLayout;//选号快捷选号
        TextView intsView;
        LinearLayout topLayout;//顶部布局


        /**
         * Looks up every child view once and stores the holder as the view's tag.
         */
        public BetViewHolder(View view) {
            allView = view.findViewById(R.id.tv_bet_all);
            bigView = view.findViewById(R.id.tv_bet_big);
            smallView = view.findViewById(R.id.tv_bet_small);
            singleView = view.findViewById(R.id.tv_bet_single);
            doubleView = view.findViewById(R.id.tv_bet_double);
            clearView = view.findViewById(R.id.tv_bet_clear);
            sketchView = view.findViewById(R.id.tv_bet_sketchTv);
            gridView = view.findViewById(R.id.gv_layout);
            shortcutLayout = view.findViewById(R.id.ll_shortcut);
            topLayout = view.findViewById(R.id.ll_bet_top);
            intsView = view.findViewById(R.id.tv_ints);
            view.setTag(this);
        }

        /**
         * 绑定选号数据
         *
         * @param numbers GridView数字展示区域要展示的数字
         * @param prizes  奖金列表
         * @param adapter 当前这一列的选号适配器
         */
        public void bind(List<String> numbers, List<String> prizes,
                         PlayWayNumberAdapter adapter) {

            // Prizes and numbers are set on the column adapter before it is attached to the grid.
            adapter.setPrizes(prizes);
            adapter.setNumbers(numbers);

            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 传递龙虎值改变的监听
     */
    private final class DragonTigerChangeListener implements MatchPairAdapter.OnSelectChangedListener {

        @Override
        public void onSelectChanged(int position, int matchNum, boolean isSelected) {
            // 根据龙虎的选中状态计算注数
            int countBets = BetCounter.countBets(model, dragonTigerAdapter.getSelections());
            float bonus = 2 * countBets;
            boolean isHidden = !model.subPlayWayModel.isShowOdds();
            double odds = model.subPlayWayModel.getRealPrice();


            if (oddsListener != null) {
                oddsListener.onOddsChanged(countBets, bonus, isHidden, odds);
            }
        }
    }
}
