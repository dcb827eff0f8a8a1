package com.tencent.smtt.export.external.state;

import android.os.Bundle;

/**
 * Gathers what is needed to rebuild after destruction: the saved Bundle, its StateKey, the earlier
 * StateBase reference and the listener to notify.
 */
public interface StateController{
    /**
     * 
     * @return 保存状态时对应的Bundle
     */
    Bundle getStateBundle();

	/**
	 * 获取保存状态时对应的Key
	 * @return
	 */
	StateKey getStateKey();
	
    /**
     * 设置状态保存时对应的Key
     * @param mKey
     */
	void setStateKey(StateKey mKey);
    
    /**
     * 
     * @return 销毁之前的引用
     */
	StateBase getStateBase();
    
    /**
     * 初始化时设置之前销毁的引用
     * @param base
     */
	void setStateBase(StateBase base);
    
    /**
     * 恢复之前的状态
     * @param key
     * @param bundle
     * @return
     */
    Object restoreState(String key, Bundle bundle);
    
    /**
     * 
     * @return 状态控制器的监听者
     */
    StateListener getStateListener();
}
