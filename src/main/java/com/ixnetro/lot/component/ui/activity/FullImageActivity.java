/*
 * Shows one image full-screen with a zoom transition from its thumbnail, and runs that transition
 * in reverse before closing. onCreate reads the launch extras first, then initViews loads the
 * image with Glide and registers a position listener that fades the background as the animator
 * moves. The enter animation waits for the first pre-draw plus about one frame, so the views are
 * laid out before the animator starts. Taps and back presses both start the exit animation. When
 * the exit reaches state 0, the activity finishes with no window transition.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;

import java.io.File;

public class FullImageActivity extends AppCompatActivity {
    private GestureImageView imageView;
    private View bgView;
    private ViewPosition viewPosition;
    /**
     * Thumbnail width divided by screen width; a 540 px thumbnail on a 1080 px screen gives 0.5.
     */
    private float widthRatio;
    private int imageHeight;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        readIntent();
        initViews();
    }

    private void readIntent() {
        // Multiplying by 1f forces float division; integer division would turn 540/1080 into 0.
        widthRatio = getIntent().getIntExtra("width", 0) * 1f / ScreenUtils.getScreenWidth(this);
        imageHeight = getIntent().getIntExtra("height", 0);
        // The thumbnail's start bounds arrive packed into a string and are restored here for the
        // enter animation.
        viewPosition = ViewPosition.unpack(getIntent().getStringExtra("pos"));
        imageUrl = getIntent().getStringExtra("imageUrl");

    }

    private void initViews() {
        imageView = findViewById(R.id.full_image);
        bgView = findViewById(R.id.view_bg);

        // Both views stay hidden until the position listener reports a state, so the image never
        // flashes at full size before the enter animation begins.
        imageView.setVisibility(View.INVISIBLE);
        bgView.setVisibility(View.INVISIBLE);

        //点击
        imageView.setOnClickListener(v -> {
            // Skipping this while already leaving stops repeated taps from restarting the exit.
            if (!imageView.getPositionAnimator().isLeaving()) {
                imageView.getPositionAnimator().exit(true);
            }
        });
        // Strings starting with "http" load as URLs with the memory cache skipped; anything else
        // is read as a local file path. The target height scales the thumbnail height to screen
        // width: 300 px at ratio 0.5 requests 600 px.
        if (imageUrl.startsWith("http")) {
            Glide.with(this)
                    .load(imageUrl)
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true).optionalCenterInside()
                            .error(R.drawable.code_error).override(imageView.getWidth(), (int) (imageHeight / widthRatio)))
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(new File(imageUrl))
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).optionalCenterInside().error(R.drawable.code_error).override(imageView.getWidth(), (int) (imageHeight / widthRatio)))
                    .into(imageView);
        }

        imageView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {

                // State runs from 0 at the thumbnail to 1 at full screen; only 0 while leaving
                // counts as a finished exit, not 0 at the start of entry.
                final boolean exit = state == 0f && isLeaving;
                // Background alpha follows the state, so it fades in on enter and out on exit.
                bgView.setAlpha(state);
                bgView.setVisibility(exit ? View.INVISIBLE : View.VISIBLE);
                imageView.setVisibility(exit ? View.INVISIBLE : View.VISIBLE);
                if (exit) {
                    // Resetting position and settings
                    imageView.getController().getSettings().enableBounds();
                    // The gesture settings and animator state are reset before finishing.
                    imageView.getPositionAnimator().setState(0f, false, false);

                    // Finishing without a transition animation
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });

                }
            }
        });

        runAfterPreDraw(new Runnable() {
            @Override
            public void run() {
                enterAnimation(true);
            }
        });
    }

    /**
     * Posts on the image view's handler, so the action runs on the UI thread.
     */
    private void runDelayed(final Runnable action) {
        // Roughly one frame at 60 fps
        imageView.postDelayed(action, 17L);
    }

    /**
     * The listener removes itself on its first call, so the action fires once. Returning true lets
     * that draw go ahead, and invalidate forces a draw pass so the callback happens.
     */
    private void runAfterPreDraw(final Runnable action) {
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        runDelayed(action);
                        return true;
                    }
                });
        imageView.invalidate();
    }

    /**
     * Passing false would place the image at full screen without animating.
     */
    private void enterAnimation(boolean animate) {
        // Animating image to initial position
        imageView.getPositionAnimator().enter(viewPosition, animate);
    }
    /**
     * Super is not called; back only starts the exit, and the position listener finishes the
     * activity when it ends.
     */
    @Override
    public void onBackPressed() {
        if (!imageView.getPositionAnimator().isLeaving()) {
            imageView.getPositionAnimator().exit(true);
        }
    }
}
