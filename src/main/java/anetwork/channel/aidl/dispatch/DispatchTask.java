package anetwork.channel.aidl.dispatch;

/**
* Runnable that hands a typed payload to its dispatcher when run.
*
*/
class DispatchTask implements Runnable {
    final byte type;
    final Object data;
    final Dispatcher dispatcher;

    DispatchTask(Dispatcher dispatcher, byte type, Object data) {
        this.dispatcher = dispatcher;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run()  {
        // Passes the type and payload exactly as captured, on whatever thread runs this task.
        dispatcher.dispatch(this.type, this.data);
    }
}
