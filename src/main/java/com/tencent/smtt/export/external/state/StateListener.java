package com.tencent.smtt.export.external.state;

/**
 * Two-way link: the controller calls setActive, and the control reports its own change back
 * through onStateChanged.
 */
public interface StateListener{
	/**
	 * 用于通知控件进行规定的操作
	 * @param visible
	 */
	void setActive(boolean visible);
	
	/**
	 * 用于通知状态控制器自己的状态发生改变
	 * @param active
	 */
	void onStateChanged(boolean active);
}
