/*
 * Inflates layout_circle_menu into itself and keeps its close image; setOpen turns that image from
 * 0 to 135 degrees over 500 ms when opening and back when closing.
 */
package com.ixnetro.lot.view.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetro.lot.R;

public class MainFloatMenu extends RelativeLayout {

    private ImageView closeButton;

    public MainFloatMenu(Context context){
        this(context, null);
    }

    public MainFloatMenu(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MainFloatMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflating with this layout as root adds the views as direct children, so findViewById
        // then finds the close image.
        View.inflate(getContext(), R.layout.layout_circle_menu, this);
        closeButton = (ImageView) findViewById(R.id.image_betting_help_menu_close);
    }

    public void setOpen(boolean open){
        if (open) {
            // Each call starts from a fixed angle, so calling it mid-turn makes the image jump to
            // that angle first.
            ObjectAnimator.ofFloat(closeButton, "rotation", 0, 135).setDuration(500).start();
        } else {
            ObjectAnimator.ofFloat(closeButton, "rotation", 135, 0).setDuration(500).start();
        }
    }
}
