package cn.cyrara.widget.scrollpicker;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int scrollpicker_gravity = 2130969055;
        public static final int scrollpicker_loop = 2130969056;
        public static final int scrollpicker_rows = 2130969057;
        public static final int scrollpicker_spacing = 2130969058;
        public static final int scrollpicker_textColor_center = 2130969059;
        public static final int scrollpicker_textColor_outside = 2130969060;
        public static final int scrollpicker_textFormat = 2130969061;
        public static final int scrollpicker_textRatio = 2130969062;
        public static final int scrollpicker_textSize = 2130969063;

        public attr() {
        }
    }

    public static final class id {
        public static final int center = 2131296385;
        public static final int left = 2131296821;
        public static final int right = 2131297145;

        public id() {
        }
    }

    public static final class styleable {
        public static final int[] ScrollPickerView = new int[]{2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063};
        public static final int ScrollPickerView_scrollpicker_gravity = 0;
        public static final int ScrollPickerView_scrollpicker_loop = 1;
        public static final int ScrollPickerView_scrollpicker_rows = 2;
        public static final int ScrollPickerView_scrollpicker_spacing = 3;
        public static final int ScrollPickerView_scrollpicker_textColor_center = 4;
        public static final int ScrollPickerView_scrollpicker_textColor_outside = 5;
        public static final int ScrollPickerView_scrollpicker_textFormat = 6;
        public static final int ScrollPickerView_scrollpicker_textRatio = 7;
        public static final int ScrollPickerView_scrollpicker_textSize = 8;

        public styleable() {
        }
    }
}
