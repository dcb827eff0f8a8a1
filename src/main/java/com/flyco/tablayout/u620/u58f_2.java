/*
 * Switches which fragment of a fixed list is visible: the one at the chosen index is shown and
 * every other one is hidden, using one committed transaction per fragment, and the chosen index is
 * then stored.
 */
package com.flyco.tablayout.u620;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class u58f_2 {

	/** Fragment管理器 */
	private FragmentManager ֏;
	/** fragmentList集合 */
	private ArrayList<Fragment> ؠ;
	/** 当前的索引 */
	private int ހ;

	/**
	 * Keeps the passed list itself rather than a copy, so later changes to that list change which
	 * fragments get shown or hidden.
	 */
	public u58f_2(FragmentManager fm, ArrayList<Fragment> fragments) {
		this.֏ = fm;
		this.ؠ = fragments;
	}

	/**
	 * 设置当前的索引, 进行Fragment切换
	 */
	public void ֏(int index) {
        // 循环遍历所有
        for (int i = 0; i < ؠ.size(); i++) {
            // 开启事物
            FragmentTransaction ft = ֏.beginTransaction();
            // 遍历出来每一个
            Fragment fragment = ؠ.get(i);
            // 判断是否相等
            if (i == index) {
                // An index outside 0..size-1 equals no i, so every fragment is hidden while the
                // index is still stored.
                ft.show(fragment); // 相等就显示
            }else {
                ft.hide(fragment); // 不相等就隐藏
            }
            // 提交事物
            ft.commit();
        }
        // 赋值当前索引
        this.ހ = index;
    }

}
