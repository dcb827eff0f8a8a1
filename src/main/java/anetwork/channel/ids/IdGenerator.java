/*
 * Builds string ids from an optional prefix and name plus a counter shared by all callers and
 * threads.
 */
package anetwork.channel.ids;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
   private static AtomicInteger counter;
   
   static  {
      IdGenerator.counter = new AtomicInteger(0);
   }
   
   public IdGenerator() {
      super();
   }
   
   public static String generate(String prefix, String name) {
      StringBuilder builder = new StringBuilder(16);
      if(prefix != null) {
         builder.append(prefix).append('.');
      }
      
      // A null name adds no number and leaves the counter unchanged; prefix "a" and name "b" on
      // the first call give "a.b1".
      if(name != null) {
         // masked to keep the sequence number non-negative after overflow
         builder.append(name).append(IdGenerator.counter.incrementAndGet() & 0x7FFFFFFF);
      }
      
      return builder.toString();
   }
}
