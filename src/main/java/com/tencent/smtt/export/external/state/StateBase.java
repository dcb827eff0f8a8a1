/*
 * Empty marker type; StateController hands instances back through getStateBase and setStateBase.
 */
package com.tencent.smtt.export.external.state;

public interface StateBase{
}
