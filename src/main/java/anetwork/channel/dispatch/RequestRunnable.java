/*
 * Runs the context's request when executed, through an inner RequestHandler bound to that context.
 */
package anetwork.channel.dispatch;

class RequestRunnable implements Runnable {
   final RequestContext context;
   
   RequestRunnable(RequestContext context) {
      this.context = context;
   }
   
   @Override  // java.lang.Runnable
   public void run() {
      // The same request and callback go to both the handler's constructor and handle().
      this.context.new RequestHandler(0, this.context.config.request.getAwcnRequest(), this.context.config.callback)
            .handle(this.context.config.request.getAwcnRequest(), this.context.config.callback);
   }
}
