/*
 * Abstract state that stores the StateBase passed to its constructor as its wrapped state.
 */
package com.tencent.smtt.export.external.statewrap;

import com.tencent.smtt.export.external.state.StateBase;

public abstract class StateWrapper extends AbstractState{
	public StateWrapper(StateBase base){
		stateBase=base;
	}
}
