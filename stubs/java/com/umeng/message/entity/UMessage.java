// Stands in for Umeng push's com.umeng.message.entity.UMessage (not served by any registry).
package com.umeng.message.entity;

/** One push message. */
public class UMessage {

    /** Title of the notification. */
    public String title;
    /** Link the message carries. */
    public String url;
    /** For a notification's click handler: true when it was tapped, false when it was swiped away. */
    public boolean clickOrDismiss;
}
