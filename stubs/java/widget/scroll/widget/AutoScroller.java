// Stands in for the auto-scrolling list library's widget.scroll.widget.AutoScroller (not served by any registry).
package widget.scroll.widget;

/** The scroller of an auto-scrolling list; its one caller only keeps a reference to it. */
public class AutoScroller {
}
