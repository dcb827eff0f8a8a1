/*
 * Builds a title bar entirely in code. It has a left text view, a centre area holding two
 * text-only radio buttons followed by a single-line subtitle, a right text view, and a bottom
 * divider. Styled attributes are read once into fields by parseAttributes. init then applies
 * window immersion when the context is an Activity, records the screen width, and has
 * createChildViews build and style every child from those fields. onMeasure and onLayout place the
 * left and right groups against the screen edges and give the centre a span symmetric about the
 * screen's middle, all pushed down by statusBarHeight when immersion reserves space. Public
 * setters restyle single children afterwards, and static helpers convert between dp, sp and
 * pixels.
 */
package com.ixnetro.base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnetro.base.R;

/**
 * Child views are created once in the constructor and kept in fields. Every public setter works on
 * those fields without null checks, so it relies on createChildViews having run.
 */
public class TitleGroupBarView extends LinearLayout {

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 状态栏高度
     */
    private int statusBarHeight;
    /**
     * 标题栏是否透明
     */
    private boolean immersible = false;

    /**
     * 左边视图
     */
    private LinearLayout titleLeftLayout;
    /**
     * 右边视图
     */
    private LinearLayout rightLayout;
    /**
     * 中间主标题视图
     */
    private LinearLayout centerLayout;
    /**
     * 分割线视图
     */
    private View dividerView;
    /**
     * 左边第一个视图
     */
    private TextView leftView;
    /**
     * 右边第一个视图
     */
    private TextView rightView;

    /**
     * 主标题视图
     */
    private TextView titleMainView;

    /**
     * 第2主标题视图
     */
    private TextView title2ndMainView;
    /**
     * 副标题视图
     */
    private TextView titleSubView;

    /**
     * 外部padding
     **/
    private int outPadding;
    /**
     * 左边第一个视图的大小颜色drawable等属性
     */
    private int leftTextSize, leftTextColor, leftTextDrawable, leftTextDrawablePadding, leftTextBackgroundColor, leftTextBackgroundResource;
    /**
     * Main-title attributes read in parseAttributes: sizes are in pixels, and resource ids hold -1
     * when the attribute is absent.
     */
    private int titleMainTextSize, titleMainTextColor, titleMainDrawable, titleMainTextBackgroundColor, titleMainTextBackgroundResource;
    /**
     * Second-title attributes, following the same pixel and -1 conventions as the main-title
     * fields.
     */
    private int title2ndMainTextSize, title2ndMainTextColor, title2ndMainDrawable, title2ndMainTextBackgroundColor, title2ndMainTextBackgroundResource;
    /**
     * 副标题视图的大小颜色等属性
     */
    private int titleSubTextSize, titleSubTextColor, titleSubTextBackgroundColor, titleSubTextBackgroundResource;
    /**
     * 右边第一个视图的大小颜色drawable等属性
     */
    private int rightTextSize, rightTextColor, rightTextDrawable, rightTextDrawablePadding, rightTextBackgroundColor, rightTextBackgroundResource;
    /**
     * action视图的大小颜色等属性
     */
    private int actionTextSize, actionTextColor, actionTextBackgroundColor, actionTextBackgroundResource;
    /**
     * 分割线高度
     */
    private int dividerHeight;
    /**
     * 右边视图之间的padding
     */
    private int actionPadding;

    /**
     * Whether each title button's paint draws synthetic bold; applied while the buttons are built
     * in createChildViews.
     */
    private boolean titleMainTextFakeBold, title2ndMainTextFakeBold;
    /**
     * Texts from XML; any of them is null when its attribute is unset, and createChildViews hands
     * them straight to the setters.
     */
    private String leftText, titleMainText, titleSubText, rightText;
    /**
     * The defaults 10 and 3 are passed unconverted to getDimensionPixelSize, so they are raw pixel
     * counts, not dp.
     */
    private int  titleMainPadLeft, titleMainPadRight,   titleMainPadTop, titleMainPadBottom;
    private int titleMainMarginLeft, titleMainMarginRight,  titleMainMarginTop, titleMainMarginBottom;

    private String title2ndMainText;
    private int  title2ndMainPadLeft, title2ndMainPadRight,   title2ndMainPadTop, title2ndMainPadBottom;
    private int title2ndMainMarginLeft, title2ndMainMarginRight,  title2ndMainMarginTop, title2ndMainMarginBottom;

    /**
     * Holds both title buttons, so the RadioGroup keeps at most one of them checked.
     */
    private RadioGroup titleGroup;
    /**
     * Same objects as titleMainView and title2ndMainView; the TextView fields let the title
     * setters treat them as plain text views.
     */
    private RadioButton titleMainButton;
    private RadioButton title2ndMainButton;

    /**
     * Initial checked states from XML, set on each button before it is added to titleGroup.
     */
    private boolean titleMainChecked, title2ndMainChecked;

    /**
     * Pixel widths for the two title buttons, or LayoutParams.WRAP_CONTENT when the attribute is
     * unset.
     */
    private int titleMainWidth,title2ndMainWidth;

    /**
     * Delegates with no attributes, so every field takes its parseAttributes default.
     */
    public TitleGroupBarView(Context context) {
        this(context, null, 0);
    }

    public TitleGroupBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongConstant")
    public TitleGroupBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must come first: init and createChildViews read only the fields this call fills.
        parseAttributes(context, attrs);
        // Applies immersion and the screen width before any child exists, then builds the
        // children.
        init(context);
    }

    /**
     * Reads every styled attribute into fields. Dimensions come back in pixels, and the dp or sp
     * defaults are converted with the current display metrics. Example: the default outPadding of
     * 12dp at density 2.625 becomes (int)(31.5 + 0.5) = 32 px.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // 获取自定义以及系统属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleGroupBarView);
        // 外部padding
        outPadding =  a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_outPadding, dpToPx(context, 12));
        // 分割线高度
        dividerHeight =  a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_dividerHeight, 0);
        //右边视图之间的padding
        actionPadding =  a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_actionPadding, dpToPx(context, 10));
        //标题栏是否透明
        immersible = a.getBoolean(R.styleable.TitleGroupBarView_title_group_immersible, false);

        titleMainTextFakeBold = a.getBoolean(R.styleable.TitleGroupBarView_title_group_titleMainTextFakeBold, false);
        title2ndMainTextFakeBold = a.getBoolean(R.styleable.TitleGroupBarView_title_title2ndMainTextFakeBold, false);


        // 左边第一个视图的大小颜色等属性
        leftText = a.getString(R.styleable.TitleGroupBarView_title_group_leftText);
        leftTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_leftTextSize, spToPx(context, 15));
        leftTextColor = a.getColor(R.styleable.TitleGroupBarView_title_group_leftTextColor, Color.WHITE);
        // -1 stands for no resource; createChildViews applies the id only when it differs from -1.
        leftTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_group_leftTextBackgroundResource, -1);
        leftTextBackgroundColor = a.getColor(R.styleable.TitleGroupBarView_title_group_leftTextBackgroundColor, Color.TRANSPARENT);
        leftTextDrawable = a.getResourceId(R.styleable.TitleGroupBarView_title_group_leftTextDrawable, -1);
        leftTextDrawablePadding = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_leftTextDrawablePadding, 0);

        // 主标题视图的大小颜色等属性
        titleMainText = a.getString(R.styleable.TitleGroupBarView_title_group_titleMainText);
        // Stored in pixels, then converted back to sp by pxToSp before setTextSize. For example,
        // 18sp at scaledDensity 3 is 54 px and returns as (int)(18 + 0.5) = 18 sp.
        titleMainTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainTextSize, spToPx(context, 18));
        titleMainTextColor = a.getColor(R.styleable.TitleGroupBarView_title_group_titleMainTextColor, Color.WHITE);
        titleMainTextBackgroundColor =a.getColor(R.styleable.TitleGroupBarView_title_group_titleMainTextBackgroundColor, Color.TRANSPARENT);
        titleMainTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_group_titleMainTextBackgroundResource, -1);
        titleMainDrawable = a.getResourceId(R.styleable.TitleGroupBarView_title_group_titleMainDrawable, -1);
        titleMainPadLeft = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainPadLeft, 10);
        titleMainPadRight = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainPadRight, 10);
        titleMainPadTop = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainPadTop, 3);
        titleMainPadBottom = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainPadBottom, 3);

        titleMainMarginTop  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainMarginTop, 1);
        titleMainMarginBottom  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainMarginBottom, 1);
        titleMainMarginRight  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainMarginRight, 1);
        titleMainMarginLeft  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainMarginLeft, 1);

        // The WRAP_CONTENT default passes through unchanged and is later used directly as a layout
        // width.
        titleMainWidth = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleMainWidth, LayoutParams.WRAP_CONTENT);
        titleMainChecked = a.getBoolean(R.styleable.TitleGroupBarView_title_group_titleMainChecked, false);
        title2ndMainChecked = a.getBoolean(R.styleable.TitleGroupBarView_title_title2ndMainChecked, false);

        title2ndMainText = a.getString(R.styleable.TitleGroupBarView_title_title2ndMainText);
        title2ndMainTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainTextSize, spToPx(context, 18));
        title2ndMainTextColor = a.getColor(R.styleable.TitleGroupBarView_title_title2ndMainTextColor, Color.WHITE);
        title2ndMainTextBackgroundColor =a.getColor(R.styleable.TitleGroupBarView_title_title2ndMainTextBackgroundColor, Color.TRANSPARENT);
        title2ndMainTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_title2ndMainTextBackgroundResource, -1);
        title2ndMainDrawable = a.getResourceId(R.styleable.TitleGroupBarView_title_title2ndMainDrawable, -1);
        title2ndMainPadLeft = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainPadLeft, 10);
        title2ndMainPadRight = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainPadRight, 10);
        title2ndMainPadTop = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainPadTop, 3);
        title2ndMainPadBottom = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainPadBottom, 3);

        title2ndMainMarginTop  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainMarginTop, 1);
        title2ndMainMarginBottom  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainMarginBottom, 1);
        title2ndMainMarginRight  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainMarginRight, 1);
        title2ndMainMarginLeft  = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainMarginLeft, 1);

        title2ndMainWidth = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_title2ndMainWidth, LayoutParams.WRAP_CONTENT);


        // 副标题视图的大小颜色等属性
        titleSubText = a.getString(R.styleable.TitleGroupBarView_title_group_titleSubText);

        // Smaller default than the titles (12sp versus 18sp) so the subtitle reads as secondary.
        titleSubTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_titleSubTextSize, spToPx(context, 12));
        titleSubTextColor = a.getColor(R.styleable.TitleGroupBarView_title_group_titleSubTextColor, Color.WHITE);
        titleSubTextBackgroundColor =a.getColor(R.styleable.TitleGroupBarView_title_group_titleSubTextBackgroundColor, Color.TRANSPARENT);
        titleSubTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_group_titleSubTextBackgroundResource, -1);

        // 右边第一个视图的大小颜色等属性
        rightText = a.getString(R.styleable.TitleGroupBarView_title_group_rightText);
        rightTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_rightTextSize, spToPx(context, 15));
        rightTextColor = a.getColor(R.styleable.TitleGroupBarView_title_group_rightTextColor, Color.WHITE);
        rightTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_group_rightTextBackgroundResource, -1);
        rightTextBackgroundColor = a.getColor(R.styleable.TitleGroupBarView_title_group_rightTextBackgroundColor, Color.TRANSPARENT);
        rightTextDrawable = a.getResourceId(R.styleable.TitleGroupBarView_title_group_rightTextDrawable, -1);
        rightTextDrawablePadding = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_rightTextDrawablePadding, 0);

        // action视图的大小颜色等属性
        actionTextSize = a.getDimensionPixelSize(R.styleable.TitleGroupBarView_title_group_actionTextSize, spToPx(context, 15));
        actionTextColor = a.getColor(R.styleable.TitleGroupBarView_title_group_actionTextColor, Color.WHITE);
        actionTextBackgroundColor =a.getColor(R.styleable.TitleGroupBarView_title_group_actionTextBackgroundColor, Color.TRANSPARENT);
        actionTextBackgroundResource = a.getResourceId(R.styleable.TitleGroupBarView_title_group_actionTextBackgroundResource, -1);

        // The TypedArray must be recycled after the last read; nothing may be read from a after
        // this call.
        a.recycle();
    }

    /**
     * Runs after parseAttributes, so immersible already holds the XML value when this method
     * starts.
     */
    private void init(Context context) {
        // Only an Activity provides a window to change. For other contexts the window is untouched
        // and statusBarHeight stays 0.
        if (context instanceof Activity) {
            // The attribute is applied through setImmersible, which does nothing for the value
            // already held, so the field starts from false here.
            boolean immersibleAttr = immersible;
            immersible = false;
            // The two-argument overload passes withStatusBar as true, so an immersible bar on API
            // 19+ reserves the status bar height.
            setImmersible((Activity) context, immersibleAttr);
        }
        // Read only here: onMeasure and onLayout position children against this value rather than
        // the width the parent offers.
        screenWidth = getScreenWidth();
        createChildViews(context);
    }

    /**
     * Builds the child tree from the parsed fields. Each TextView is created before the setter
     * that styles it (setLeftText, setTitleSubText, setRightText, the drawable setters), because
     * those setters dereference the field. The containers are added last, in the order left,
     * centre, right, divider.
     */
    private void createChildViews(Context context) {
        // Shared by leftView, rightView and the three top-level containers; it is never modified
        // afterwards.
        LayoutParams contentLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LayoutParams dividerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, dividerHeight);
        LayoutParams titleGroupParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object serves both title buttons; its width is assigned just before each
        // addView.
        final LayoutParams titleButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 初始化
        titleLeftLayout = new LinearLayout(context);
        centerLayout = new LinearLayout(context);
        rightLayout = new LinearLayout(context);
        dividerView = new View(context);
        titleLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 左边第一个文本视图
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER);
        // Uses the public setter, the same path as runtime updates; null text leaves the view
        // empty.
        setLeftText(leftText);
        leftView.setSingleLine();
        // leftTextSize is in pixels; pxToSp turns it back into sp, the unit TextView.setTextSize
        // assumes.
        leftView.setTextSize(pxToSp(context, leftTextSize));
        leftView.setTextColor(leftTextColor);
        // The colour is set first and the resource after, so a given background resource replaces
        // the colour.
        leftView.setBackgroundColor(leftTextBackgroundColor);
        if (leftTextBackgroundResource != -1) {
            leftView.setBackgroundResource(leftTextBackgroundResource);
        }
        if (leftTextDrawable != -1) {
            // Puts the icon to the left of the text and passes the stored padding through
            // setLeftTextDrawablePadding, which converts it with dpToPx.
            setLeftDrawableWithPadding(leftTextDrawable, leftTextDrawablePadding);
        }
        // outPadding on both sides widens the text view and so titleLeftLayout. That width feeds
        // the centre inset in onMeasure and onLayout.
        leftView.setPadding(outPadding, 0, outPadding, 0);
        titleLeftLayout.addView(leftView, contentLayoutParams);

        titleGroup = new RadioGroup(context);
        // Horizontal, so the two title buttons sit side by side inside the centre area.
        titleGroup.setOrientation(HORIZONTAL);

        titleMainButton = new RadioButton(context);
        // Alias kept so the title setters can use a plain TextView reference.
        titleMainView = titleMainButton;
        titleMainButton.setChecked(titleMainChecked);
        // Removing the button drawable hides the radio circle, leaving only the text and any
        // background to show the state.
        titleMainButton.setButtonDrawable(null);
        titleMainButton.setGravity(Gravity.CENTER);
        titleMainButton.setText(titleMainText);
        titleMainButton.getPaint().setFakeBoldText(titleMainTextFakeBold);
        titleMainButton.setTextSize(pxToSp(context, titleMainTextSize));
        titleMainButton.setTextColor(titleMainTextColor);
        // Applied only when an id was given.
        if (titleMainTextBackgroundResource != -1) {
            Drawable drawable = getResources().getDrawable(titleMainTextBackgroundResource);
            titleMainButton.setBackground(drawable);
        }

        titleButtonParams.width = titleMainWidth;
        titleGroup.addView(titleMainButton, titleButtonParams);


        title2ndMainButton = new RadioButton(context);
        title2ndMainView = title2ndMainButton;
        title2ndMainButton.setChecked(title2ndMainChecked);
        title2ndMainButton.setButtonDrawable(null);
        title2ndMainButton.setGravity(Gravity.CENTER);
        title2ndMainButton.setText(title2ndMainText);
        title2ndMainButton.getPaint().setFakeBoldText(title2ndMainTextFakeBold);
        title2ndMainButton.setTextSize(pxToSp(context, title2ndMainTextSize));
        title2ndMainButton.setTextColor(title2ndMainTextColor);
        if (title2ndMainTextBackgroundResource != -1) {
            // ResourcesCompat resolves the drawable with a null theme.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), title2ndMainTextBackgroundResource, null);
            title2ndMainButton.setBackground(drawable);
        }

        titleButtonParams.width = title2ndMainWidth;
        titleGroup.addView(title2ndMainButton, titleButtonParams);

        // centerLayout centres its content both ways, so the group sits in the middle of the
        // centre span.
        centerLayout.addView(titleGroup, titleGroupParams);

        // 中间副标题视图
        titleSubView = new TextView(context);
        titleSubView.setTextSize(pxToSp(context, titleSubTextSize));
        titleSubView.setSingleLine();
        // Hides the subtitle when its text is null or zero-length, so a bar without a subtitle
        // centres only the title group.
        setTitleSubText(titleSubText);
        titleSubView.setGravity(Gravity.CENTER);
        titleSubView.setTextColor(titleSubTextColor);
        titleSubView.setBackgroundColor(titleSubTextBackgroundColor);
        // Combined with the single-line setting, text wider than the space left in centerLayout is
        // cut at the end with an ellipsis.
        titleSubView.setEllipsize(TextUtils.TruncateAt.END);
        if (titleSubTextBackgroundResource != -1) {
            titleSubView.setBackgroundResource(titleSubTextBackgroundResource);
        }
        centerLayout.addView(titleSubView);

        // 右边第一个视图
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        // Same order as the left side: text, line mode, size, colours, then drawable and padding.
        setRightText(rightText);
        rightView.setSingleLine();
        rightView.setTextSize(pxToSp(context, rightTextSize));
        rightView.setTextColor(rightTextColor);
        rightView.setBackgroundColor(rightTextBackgroundColor);
        if (rightTextBackgroundResource != -1) {
            rightView.setBackgroundResource(rightTextBackgroundResource);
        }
        if (rightTextDrawable != -1) {
            // Puts the icon to the right of the text.
            setRightDrawableWithPadding(rightTextDrawable, rightTextDrawablePadding);
        }
        rightView.setPadding(outPadding, 0, outPadding, 0);
        rightLayout.addView(rightView, contentLayoutParams);

        // 添加
        addView(titleLeftLayout, contentLayoutParams);
        // All three top-level containers use WRAP_CONTENT params. These params only shape
        // measureChild for the left and right groups, because onMeasure gives the centre its own
        // exact spec and onLayout places everything by hand.
        addView(centerLayout, contentLayoutParams);
        addView(rightLayout, contentLayoutParams);
        // dividerLayoutParams carries dividerHeight, which measureChild turns into an exact
        // height; the default of 0 leaves the line invisible.
        addView(dividerView, dividerLayoutParams);
    }

    /**
     * 设置是否透明，此方法仅针对API level >= 19, 即Android 4.4及更高版本生效
     *
     * @param activity
     * @param immersible
     */
    public void setImmersible(Activity activity, boolean immersible) {
        // Always reserves the status bar height when immersion is switched on.
        setImmersible(activity, immersible, true);
    }

    /**
     * @param activity
     * @param immersible
     * @param withStatusBar 是否预留状态栏高度
     */
    public void setImmersible(Activity activity, boolean immersible, boolean withStatusBar) {
        // Returns early when the value does not change, leaving statusBarHeight and the window
        // flags as they are.
        if (this.immersible == immersible) {
            return;
        }

        this.immersible = immersible;
        // The offset is reserved only on API 19+ and only when asked for; otherwise it is 0 and
        // content starts at the top of the bar.
        if (immersible && withStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }

        // 小于API19不生效
        if (activity != null) {
            // Window flags are changed only when an Activity is given; otherwise this call updates
            // the fields alone.
            Window window = activity.getWindow();
            if (immersible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 设置状态栏透明
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    // On API 21+ the translucent flag just added is cleared again and replaced by
                    // full-screen layout with a transparent status bar colour. On these versions
                    // only this branch's settings remain in effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // 全屏化
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        // The status bar colour set below takes effect only while the window draws
                        // system bar backgrounds.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // 透明状态栏
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Turning immersion off undoes the translucent flag on every version where it
                    // could have been set.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Clears only the full-screen layout bit and keeps any other system UI
                        // flags already on the decor view.
                        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                }
            }

            // Requests a redraw; this happens only inside the Activity branch.
            invalidate();
        }
    }

    /**
     * Places children in screen coordinates. The left group starts at x 0, and the right group
     * ends at screenWidth. Both start at statusBarHeight, so an immersible bar's content sits
     * below the status bar. The centre runs from max(leftWidth, rightWidth) to screenWidth minus
     * that value, keeping it centred on the screen. With screenWidth 1080, left 150 and right 100,
     * it covers 150 to 930.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 左view
        titleLeftLayout.layout(0, statusBarHeight, titleLeftLayout.getMeasuredWidth(),
                titleLeftLayout.getMeasuredHeight() + statusBarHeight);

        // 右view
        rightLayout.layout(screenWidth - rightLayout.getMeasuredWidth(), statusBarHeight, screenWidth,
                rightLayout.getMeasuredHeight() + statusBarHeight);

        // 中间主标题
        if (titleLeftLayout.getMeasuredWidth() > rightLayout.getMeasuredWidth()) {
            // The left group is wider, so its width sets the inset on both sides.
            centerLayout.layout(titleLeftLayout.getMeasuredWidth(), statusBarHeight,
                    screenWidth - titleLeftLayout.getMeasuredWidth(), getMeasuredHeight());
        } else {
            // Also taken on a tie, where either width gives the same inset.
            centerLayout.layout(rightLayout.getMeasuredWidth(), statusBarHeight,
                    screenWidth - rightLayout.getMeasuredWidth(), getMeasuredHeight());
        }

        // 分割线
        dividerView.layout(0, getMeasuredHeight() - dividerView.getMeasuredHeight(),
                getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * The left and right groups are measured with the parent's specs. The centre gets an exact
     * width of screenWidth minus twice the wider side, matching the span onLayout gives it: 1080 -
     * 2 * 150 = 780 in the example above.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先测量左view和右view的大小
        measureChild(titleLeftLayout, widthMeasureSpec, heightMeasureSpec);
        // Both side widths must be known before the centre can be sized.
        measureChild(rightLayout, widthMeasureSpec, heightMeasureSpec);
        // 中间主标题测量大小
        if (titleLeftLayout.getMeasuredWidth() > rightLayout.getMeasuredWidth()) {
            // The centre height follows the parent's height spec unchanged.
            centerLayout.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth
                            - titleLeftLayout.getMeasuredWidth() * 2, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            centerLayout.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth
                            - rightLayout.getMeasuredWidth() * 2, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
        // 测量分割线
        measureChild(dividerView, widthMeasureSpec, heightMeasureSpec);
        // Width is the spec size whatever its mode. Height adds statusBarHeight to the parent's
        // size, so an immersible bar grows by the status bar and keeps its content height.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec) + statusBarHeight);
    }

    // =============================================  公开方法  ===========================================================
    /**
     * 设置左边视图的文本
     *
     * @param str
     */
    public void setLeftText(CharSequence str) {
        leftView.setText(str);
    }

    /**
     * 设置左边视图的文本
     *
     * @param strId
     */
    public void setLeftText(int strId) {
        leftView.setText(strId);
    }

    /**
     * 设置左边视图的文本的大小单位SP
     *
     * @param size
     */
    public void setLeftTextSize(float size) {
        // size is in sp, TextView's default unit, unlike the pixel sizes held in the fields.
        leftView.setTextSize(size);
    }

    /**
     * 设置左边视图的文本的颜色
     *
     * @param color
     */
    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }


    public void setLeftTextColor(ColorStateList colors){
        try {
            // Any exception from this call is caught and its stack trace printed instead of
            // rethrown.
            leftView.setTextColor(colors);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置左边视图的背景色
     *
     * @param color
     */
    public void setLeftTextBackgroundColor(int color) {
        leftView.setBackgroundColor(color);
    }

    /**
     * 设置左边视图的背景资源
     *
     * @param resId
     */
    public void setLeftTextBackgroundResource(int resId) {
        leftView.setBackgroundResource(resId);
    }

    /**
     * 设置左侧自定义Drawable以及padding大小
     *
     * @param resId, 左TextView中Drawable资源，为0时不显示
     * @param padding，TextView中Text距左TextView中Drawable的间距
     */
    public void setLeftDrawableWithPadding(int resId, int padding) {
        // resId 0 clears the left drawable; the top, right and bottom slots are always cleared.
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        setLeftTextDrawablePadding(padding);
    }

    /**
     * 设置左侧自定义Drawable距text的间距，默认为0
     *
     * @param padding
     */
    public void setLeftTextDrawablePadding(int padding) {
        // The stored value is reused by setLeftTextDrawable. It is treated as dp, so 4 at density
        // 3 becomes 12 px.
        leftTextDrawablePadding = padding;
        leftView.setCompoundDrawablePadding(dpToPx(getContext(), leftTextDrawablePadding));
    }

    /**
     * 设置左侧自定义Drawable,默认为0
     *
     * @param resId, 左TextView中Drawable资源，为0时不显示
     */
    public void setLeftTextDrawable(int resId) {
        // Keeps the last padding, so changing the icon keeps the spacing.
        setLeftDrawableWithPadding(resId, leftTextDrawablePadding);
    }

    /**
     * 左边区域设置点击监听
     *
     * @param listener
     */
    public void setOnLeftTextClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
        // Registering on the container as well means taps anywhere in the left area, including
        // beside the text, reach the listener.
        titleLeftLayout.setOnClickListener(listener);
    }

    /**
     * 设置左边视图的显示状态
     *
     * @param visible
     */
    public void setLeftVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the left group measures narrower, which can widen the
        // centre span.
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 中间区域设置点击监听
     *
     * @param listener
     */
    public void setOnCenterClickListener(OnClickListener listener) {
        // The listener goes on the whole centre container; the title buttons are radio buttons and
        // take their own taps.
        centerLayout.setOnClickListener(listener);
    }

    /**
     * 设置主标题栏文本
     */
    public void setTitleMainText(int titleText) {
        titleMainView.setText(titleText);
    }

    public TextView getTitleView(){
        // Returns the main title RadioButton as a TextView, for callers that style it directly.
        return titleMainView;
    }

    /**
     * 设置主标题栏文本
     */
    public void setTitleMainText(CharSequence titleText) {
        titleMainView.setText(titleText);
    }

    public void setTitle2ndMainText(CharSequence titleText) {
        // Only the text changes; the second button keeps its checked state and style.
        title2ndMainView.setText(titleText);
    }

    /**
     * 设置主标题栏文本的大小
     *
     * @param titleSize, 单位SP
     */
    public void setTitleMainTextSize(float titleSize) {
        titleMainView.setTextSize(titleSize);
    }

    /**
     * 设置主标题栏文本的颜色
     *
     * @param color
     */
    public void setTitleMainTextColor(int color) {
        titleMainView.setTextColor(color);
    }

    /**
     * 设置主标题栏文本的背景色
     *
     * @param color
     */
    public void setTitleMainTextBackgroundColor(int color) {
        titleMainView.setBackgroundColor(color);
    }

    /**
     * 设置主标题栏文本的背景资源
     *
     * @param resId
     */
    public void setTitleMainTextBackgroundResource(int resId) {
        titleMainView.setBackgroundResource(resId);
    }

    /**
     * 设置主标题栏文本的字体是否加粗
     *
     * @param isBold
     */
    public void setTitleMainTextFakeBold(boolean isBold) {
        titleMainTextFakeBold = isBold;
    }


    /**
     * 设置副标题栏文本
     */
    public void setTitleSubText(int titleText) {
        // Leaves visibility unchanged, unlike the CharSequence overload.
        titleSubView.setText(titleText);
    }

    /**
     * 设置副标题栏文本，文本为空时隐藏副标题
     */
    public void setTitleSubText(CharSequence titleText) {
        // Tests the text length through toString(), so null and zero-length text both hide the
        // view.
        if (titleText == null || titleText.toString().isEmpty()) {
            titleSubView.setVisibility(View.GONE);
        } else {
            titleSubView.setVisibility(View.VISIBLE);
        }

        titleSubView.setText(titleText);
    }

    /**
     * 设置副标题栏文本的大小
     *
     * @param titleSize, 单位SP
     */
    public void setTitleSubTextSize(float titleSize) {
        titleSubView.setTextSize(titleSize);
    }

    /**
     * 设置副标题栏文本的颜色
     *
     * @param color
     */
    public void setTitleSubTextColor(int color) {
        titleSubView.setTextColor(color);
    }

    /**
     * 设置副标题栏文本的背景色
     *
     * @param color
     */
    public void setTitleSubTextBackgroundColor(int color) {
        titleSubView.setBackgroundColor(color);
    }

    /**
     * 设置副标题栏文本的背景资源
     *
     * @param resId
     */
    public void setTitleSubTextBackgroundResource(int resId) {
        titleSubView.setBackgroundResource(resId);
    }


    /**
     * 设置右边第一个视图的文本
     *
     * @param str
     */
    public void setRightText(CharSequence str) {
        rightView.setText(str);
    }

    /**
     * 设置右边第一个视图的文本
     *
     * @param strId
     */
    public void setRightText(int strId) {
        rightView.setText(strId);
    }

    /**
     * 设置右边第一个视图的文本的大小单位SP
     *
     * @param textSize
     */
    public void setRightTextSize(float textSize) {
        rightView.setTextSize(textSize);
    }

    /**
     * 设置右边第一个视图的文本的颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightTextColor( ColorStateList colors){
        try {
            // Any exception from this call is caught and its stack trace printed instead of
            // rethrown.
            rightView.setTextColor(colors);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置右边第一个视图的背景色
     *
     * @param color
     */
    public void setRightTextBackgroundColor(int color) {
        rightView.setBackgroundColor(color);
    }

    /**
     * 设置右边第一个视图的背景资源
     *
     * @param resId
     */
    public void setRightTextBackgroundResource(int resId) {
        rightView.setBackgroundResource(resId);
    }

    /**
     * 设置右侧自定义Drawable以及padding大小
     *
     * @param resId, 右TextView中Drawable资源，为0时不显示
     */
    public void setRightDrawableWithPadding(int resId, int padding) {
        // The drawable goes in the right slot; resId 0 clears it.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        setRightTextDrawablePadding(padding);
    }

    /**
     * 设置右侧自定义Drawable距text的间距，默认为0
     *
     * @param padding
     */
    public void setRightTextDrawablePadding(int padding) {
        rightTextDrawablePadding = padding;
        // Treated as dp, as on the left side: 4 at density 3 becomes 12 px.
        rightView.setCompoundDrawablePadding(dpToPx(getContext(), rightTextDrawablePadding));
    }

    /**
     * 设置右侧自定义Drawable,默认为0
     *
     * @param resId, 右TextView中Drawable资源，为0时不显示
     */
    public void setRightTextDrawable(int resId) {
        // Keeps the last right padding, so changing the icon keeps the spacing.
        setRightDrawableWithPadding(resId, rightTextDrawablePadding);
    }

    /**
     * 右边区域设置点击监听
     *
     * @param listener
     */
    public void setOnRightTextClickListener(OnClickListener listener) {
        // Only the text view listens here; rightLayout gets no listener, unlike the left side.
        rightView.setOnClickListener(listener);
    }

    /**
     * 设置右边第一个视图的显示状态
     *
     * @param visible
     */
    public void setRightVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the right group measures narrower.
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置分割线Drawable
     *
     * @param divider
     */
    @SuppressWarnings("deprecation")
    public void setDivider(Drawable divider) {
        // The divider has no content, so its background alone decides how it looks.
        dividerView.setBackgroundDrawable(divider);
    }

    /**
     * 设置背景色
     *
     * @param dividerColor
     */
    public void setDividerBackgroundColor(int dividerColor) {
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * 设置背景资源
     *
     * @param resId
     */
    public void setDividerBackgroundResource(int resId) {
        dividerView.setBackgroundResource(resId);
    }

    /**
     * 设置分割线的高度, 默认为0
     *
     * @param pixel
     */
    public void setDividerHeight(int pixel) {
        dividerHeight = pixel;
        // Changes the existing params in place. dividerView already has params because
        // createChildViews added it with dividerLayoutParams.
        dividerView.getLayoutParams().height = dividerHeight;
    }

    /**
     * 设置两边的padding
     *
     * @param padding
     */
    public void setOutPadding(int padding) {
        // Pads each container on its outer edge, in pixels. This is added to the padding
        // createChildViews put on both sides of leftView and rightView.
        outPadding = padding;
        // 重新设置左view和右view的padding
        titleLeftLayout.setPadding(outPadding, 0, 0, 0);
        rightLayout.setPadding(0, 0, outPadding, 0);
    }

    /**
     * 返回获取到的的状态栏高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; an id of 0 means it was not found, and 0 is
        // returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    // =============================================  私有方法  ===========================================================

    private int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full display width in pixels at the moment of the call.
        return dm.widthPixels;
    }

    public static int dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest integer: 12dp at
        // density 2.625 gives 31.5 + 0.5 = 32 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so 15sp at 3.0 gives 45 px.
        return (int) (sp * scale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Inverse of spToPx with the same rounding: 45 px at 3.0 gives 15 sp, and 50 px gives
        // (int)(16.67 + 0.5) = 17 sp.
        return (int) (pxValue / scale + 0.5f);
    }
}
