/*
 * Draws an eight-way direction overlay: one arrow image per compass direction, created in code,
 * pinned to the matching edge or corner and hidden at start. Callers pick an arrow through the
 * Direction enum. showArrow and hideArrow map each value to its image, start or stop that image's
 * frame animation and toggle its visibility. The showX helpers make one arrow visible and hide the
 * other seven, and hideAll clears them all. Every arrow background has to be an animation-list
 * drawable, because getBackgroundDrawable casts it to AnimationDrawable.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.screen.RuntimeState;

import com.ikam.eye.R;

public class PTZView extends RelativeLayout {
    /**
     * There is one image per Direction value. All eight become children of this layout in the
     * order left, up, right, down, left-up, right-up, left-down, right-down, so they sit at child
     * indexes 0 to 7.
     */
    private ImageView leftArrow;
    private ImageView upArrow;
    private ImageView rightArrow;
    private ImageView downArrow;
    private ImageView leftUpArrow;
    private ImageView rightUpArrow;
    private ImageView leftDownArrow;
    private ImageView rightDownArrow;
    private int normalColor;
    private int pressedColor;

    /**
     * Selects one of the eight arrows; every switch below handles all eight values, so each
     * constant maps to exactly one image.
     */
    public enum Direction {
        Left, Top, Right, Bottom, Left_Top, Left_Bottom, Right_Top, Right_Bottom,
    }
    /**
     * Both constructors build the arrows themselves, so the panel works whether it is created in
     * code or inflated from XML; attrs is passed only to RelativeLayout.
     */
    public PTZView(Context context) {
        super(context);
        initViews();
    }
    public PTZView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    /**
     * Builds the arrows in a fixed sequence: create each image, assign its direction drawable as
     * background, compute its placement rules, hide it, then add it. Because hiding happens before
     * addView, the first frame shows no arrow until a show method runs.
     */
    private void initViews() {
        normalColor = RuntimeState.screenWidth;
        pressedColor = RuntimeState.screenHeight;
        leftArrow = new ImageView(getContext());
        upArrow = new ImageView(getContext());
        rightArrow = new ImageView(getContext());
        downArrow = new ImageView(getContext());
        leftUpArrow = new ImageView(getContext());
        rightUpArrow = new ImageView(getContext());
        leftDownArrow = new ImageView(getContext());
        rightDownArrow = new ImageView(getContext());
        leftArrow.setBackgroundResource(R.drawable.ptz_left);
        upArrow.setBackgroundResource(R.drawable.ptz_up);
        rightArrow.setBackgroundResource(R.drawable.ptz_right);
        downArrow.setBackgroundResource(R.drawable.ptz_down);
        leftUpArrow.setBackgroundResource(R.drawable.ptz_left_up);
        leftDownArrow.setBackgroundResource(R.drawable.ptz_left_down);
        rightUpArrow.setBackgroundResource(R.drawable.ptz_right_up);
        rightDownArrow.setBackgroundResource(R.drawable.ptz_rightdown);
        // Edge arrows align to one parent edge and are centred along it: left and right are
        // centred vertically, up and down horizontally.
        RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams upArrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        upArrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        upArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams downArrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        downArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // The left-up arrow gets only left-edge rules; with no vertical rule, RelativeLayout
        // leaves it at the top, which puts it in the top-left corner.
        LayoutParams leftUpParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftUpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftUpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // Likewise, the right-up arrow has only right-edge rules and ends up in the top-right
        // corner.
        LayoutParams rightUpParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightUpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightUpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Each bottom corner needs both a bottom rule and a side rule.
        LayoutParams leftDownParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftDownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        LayoutParams rightDownParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightDownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // All arrows start GONE, so they take no space and show nothing until one of the show
        // methods is called.
        leftArrow.setVisibility(GONE);
        upArrow.setVisibility(GONE);
        rightArrow.setVisibility(GONE);
        downArrow.setVisibility(GONE);
        leftUpArrow.setVisibility(GONE);
        rightUpArrow.setVisibility(GONE);
        leftDownArrow.setVisibility(GONE);
        rightDownArrow.setVisibility(GONE);
        addView(leftArrow, leftArrowParams);
        addView(upArrow, upArrowParams);
        addView(rightArrow, rightArrowParams);
        addView(downArrow, downArrowParams);
        addView(leftUpArrow, leftUpParams);
        addView(rightUpArrow, rightUpParams);
        addView(leftDownArrow, leftDownParams);
        addView(rightDownArrow, rightDownParams);
    }

    /**
     * Each showX method shows one arrow and hides the other seven, so exactly one arrow is visible
     * and animating afterwards. For example, showBottom starts the down arrow's animation and
     * stops any other arrow's animation that was running.
     */
    public void showBottom() {
        showArrow(Direction.Bottom);
        hideArrow(Direction.Top);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Left_Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Left_Top);
    }
    public void showLeft() {
        showArrow(Direction.Left);
        hideArrow(Direction.Top);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left_Top);
        hideArrow(Direction.Left_Bottom);
    }
    public void showLeftBottom() {
        showArrow(Direction.Left_Bottom);
        hideArrow(Direction.Top);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Left_Top);
    }
    public void showLeftTop() {
        showArrow(Direction.Left_Top);
        hideArrow(Direction.Top);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Left_Bottom);
    }
    public void showRight() {
        showArrow(Direction.Right);
        hideArrow(Direction.Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Left_Top);
        hideArrow(Direction.Left_Bottom);
    }
    public void showRightBottom() {
        showArrow(Direction.Right_Bottom);
        hideArrow(Direction.Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left_Top);
        hideArrow(Direction.Left_Bottom);
    }
    /**
     * The hide calls come in a different order than in the other helpers, but they cover the same
     * set: every direction except Right_Top.
     */
    public void showRightTop() {
        showArrow(Direction.Right_Top);
        hideArrow(Direction.Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Left_Top);
        hideArrow(Direction.Left_Bottom);
    }
    public void showTop() {
        showArrow(Direction.Top);
        hideArrow(Direction.Left_Bottom);
        hideArrow(Direction.Right_Bottom);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Right);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Left);
        hideArrow(Direction.Left_Top);
    }
    /**
     * Looks up the arrow for the given direction and returns its background as an
     * AnimationDrawable. The cast throws ClassCastException if that background is any other
     * drawable type, so each ptz drawable resource must stay a frame animation. A null direction
     * throws NullPointerException at the switch.
     */
    public AnimationDrawable getBackgroundDrawable(Direction direction) {
        AnimationDrawable drawable = null;
        switch (direction) {
            case Left:
                drawable = (AnimationDrawable) leftArrow.getBackground();
                break;
            case Top:
                drawable = (AnimationDrawable) upArrow.getBackground();
                break;
            case Right:
                drawable = (AnimationDrawable) rightArrow.getBackground();
                break;
            case Bottom:
                drawable = (AnimationDrawable) downArrow.getBackground();
                break;
            case Left_Top:
                drawable = (AnimationDrawable) leftUpArrow.getBackground();
                break;
            case Left_Bottom:
                drawable = (AnimationDrawable) leftDownArrow.getBackground();
                break;
            case Right_Top:
                drawable = (AnimationDrawable) rightUpArrow.getBackground();
                break;
            case Right_Bottom:
                drawable = (AnimationDrawable) rightDownArrow.getBackground();
                break;
        }
        return drawable;
    }
    /**
     * Hides all eight arrows and stops their animations, leaving the same state that initViews
     * produces.
     */
    public void hideAll() {
        hideArrow(Direction.Left);
        hideArrow(Direction.Top);
        hideArrow(Direction.Right);
        hideArrow(Direction.Bottom);
        hideArrow(Direction.Left_Top);
        hideArrow(Direction.Left_Bottom);
        hideArrow(Direction.Right_Top);
        hideArrow(Direction.Right_Bottom);
    }
    /**
     * Starts the animation before making the image visible. The isRunning check leaves an
     * animation that is already running alone, so calling showTop twice in a row does not call
     * start again.
     */
    public void showArrow(Direction direction) {
        AnimationDrawable drawable = getBackgroundDrawable(direction);
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
        // Only the chosen arrow changes; the other seven keep their state, so callers who want a
        // single arrow use the showX helpers.
        switch (direction) {
            case Left:
                leftArrow.setVisibility(VISIBLE);
                break;
            case Top:
                upArrow.setVisibility(VISIBLE);
                break;
            case Right:
                rightArrow.setVisibility(VISIBLE);
                break;
            case Bottom:
                downArrow.setVisibility(VISIBLE);
                break;
            case Left_Top:
                leftUpArrow.setVisibility(VISIBLE);
                break;
            case Left_Bottom:
                leftDownArrow.setVisibility(VISIBLE);
                break;
            case Right_Top:
                rightUpArrow.setVisibility(VISIBLE);
                break;
            case Right_Bottom:
                rightDownArrow.setVisibility(VISIBLE);
                break;
        }
    }
    /**
     * Mirrors showArrow: stops the animation only if it is running, then sets the image GONE so it
     * no longer takes layout space. Hiding an arrow that is already hidden changes nothing
     * visible.
     */
    public void hideArrow(Direction direction) {
        AnimationDrawable drawable = getBackgroundDrawable(direction);
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
        switch (direction) {
            case Left:
                leftArrow.setVisibility(GONE);
                break;
            case Top:
                upArrow.setVisibility(GONE);
                break;
            case Right:
                rightArrow.setVisibility(GONE);
                break;
            case Bottom:
                downArrow.setVisibility(GONE);
                break;
            case Left_Top:
                leftUpArrow.setVisibility(GONE);
                break;
            case Left_Bottom:
                leftDownArrow.setVisibility(GONE);
                break;
            case Right_Top:
                rightUpArrow.setVisibility(GONE);
                break;
            case Right_Bottom:
                rightDownArrow.setVisibility(GONE);
                break;
        }
    }

}
