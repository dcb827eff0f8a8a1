// Stands in for Umeng push's com.umeng.message.UTrack (not served by any registry).
package com.umeng.message;

/** Home of the alias callbacks. */
public class UTrack {

    /** Answer to an alias call, on the main thread. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
