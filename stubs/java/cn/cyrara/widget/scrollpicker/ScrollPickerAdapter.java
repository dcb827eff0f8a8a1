// Stands in for the scroll picker library's adapter, cn.cyrara.widget.scrollpicker.ScrollPickerAdapter (not served by any registry).
package cn.cyrara.widget.scrollpicker;

/** Gives a scroll picker its rows: how many there are and the text of each. */
public interface ScrollPickerAdapter {

    int getCount();

    String getItem(int position);
}
