/*
 * Base state type that keeps a wrapped StateBase in a protected field for subclasses.
 */
package com.tencent.smtt.export.external.statewrap;

import com.tencent.smtt.export.external.state.StateBase;

public abstract class AbstractState implements StateBase{
	protected StateBase stateBase;
	private static boolean verboseEnabled=true;
	private static boolean debugEnabled=true;
}
