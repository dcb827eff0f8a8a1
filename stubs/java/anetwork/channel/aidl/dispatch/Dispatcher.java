// Stands in for Alibaba anetwork's anetwork.channel.aidl.dispatch.Dispatcher (not served by any registry).
package anetwork.channel.aidl.dispatch;

/** Receives a typed payload that a DispatchTask hands over. */
interface Dispatcher {
    void dispatch(byte type, Object data);
}
