/*
 * Builds icon animations inside a FrameLayout and plays them. Each shape builder finds a centre
 * point from the frame's measured size. It then calls createIconAnimators or createFlyAnimators
 * once per grid slot and collects the translation animators they return. createFlyAnimators adds
 * an ImageView at a random start straight away, and its animators slide that view to a target
 * whose distance from the centre is density-scaled by offsetFromScaled. playThenClear runs a
 * collected list together and empties the frame after a delay, and playEffectForIndex loads a
 * drawable from a file and picks one pattern by numeric range. The frame must already be laid out,
 * and its context must be an Activity because scaledPx casts to it.
 */
package app.util2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * No field holds mutable state, so the only thing carried from one call to the next is the set of
 * child views added to the frame.
 */
public class IconPatternAnimator {
    public static final int BASE_SIZE = 90; // icon size used to center the patterns
    public static final int ICON_SIZE = 90; // icon edge length before the extra size is added

    /**
     * Converts a layout value to pixels against a 480 dpi reference: densityDpi / 480 times v,
     * truncated toward zero. At 480 dpi the value is unchanged. At 320 dpi, 90 becomes 60 and -50
     * becomes -33. A frame whose context is not an Activity makes the cast throw
     * ClassCastException.
     */
    public static int scaledPx(FrameLayout f, int v) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) f.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.densityDpi / 480f * v);
    }

    /**
     * Adds one ImageView to f at a random position right away and returns an X and a Y translation
     * animator, not started, that carry it to the target (left, top). The target is not used raw:
     * its distance from the base point (w, h) is density-scaled and added back to the base, so
     * coordinates written as base plus offset keep their shape at any density. offLeft and offTop
     * enlarge the icon's edge before scaling. If the caller never plays the animators, the icon
     * stays at its random start.
     */
    public static List<Animator> createFlyAnimators(FrameLayout f, Drawable d,
                                                    int left, int top, int offLeft, int offTop,
                                                    int w, int h) {
        final Random random = new Random();
        // For a 1080 pixel wide frame at 480 dpi the span is |1080 - 300| = 780, so the left
        // margin falls between 150 and 929. If the frame is narrower than scaledPx(300), Math.abs
        // turns the negative span positive and the start can lie past the frame's edge.
        final int startX = random.nextInt(Math.abs(f.getWidth() - scaledPx(f, 300))) + scaledPx(f, 150);
        final int startY = random.nextInt(Math.abs(f.getHeight() - scaledPx(f, 300))) + scaledPx(f, 150);
        // w and h are reused to hold the scaled target, so from here on they are absolute
        // positions rather than the base. At 320 dpi, left 545 with base 495 gives 495 +
        // scaledPx(50) = 495 + 33 = 528.
        w = offsetFromScaled(left, w, f);
        h = offsetFromScaled(top, h, f);

        ImageView img = new ImageView(f.getContext());
        // CENTER_CROP fills the square view and crops a non-square drawable instead of leaving
        // empty bands.
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageDrawable(d);

        // The square's edge is ICON_SIZE plus the extra amount, then scaled. createIconAnimators
        // passes 0, giving a 90 edge, while buildDiamondGridPattern passes 4 or 8, giving 94 or 98
        // before scaling.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaledPx(f, ICON_SIZE + offLeft), scaledPx(f, ICON_SIZE + offTop));
        // The margins make the random start the view's layout position, and the translations below
        // are measured from there.
        lp.leftMargin = startX;
        lp.topMargin = startY;
        // Adding the view here puts it on screen at its start point before any animator runs.
        f.addView(img, lp);

        List<Animator> animators = new ArrayList<>();
        // Translation runs from 0 to target minus start, so at the end leftMargin plus
        // translationX equals the target and the icon's top-left corner sits on (w, h). No
        // duration is set here; playThenClear sets it for the whole set.
        Animator xAnim = ObjectAnimator.ofFloat(img, "translationX", 0f, w - startX);
        Animator yAnim = ObjectAnimator.ofFloat(img, "translationY", 0f, h - startY);
        animators.add(xAnim);
        animators.add(yAnim);

        return animators;
    }

    /**
     * Builds a standard-size icon: the extra edge is zero and (offsetX, offsetY) is the base
     * against which (x, y) is scaled. The shape builders pass their own centre (w, h) as that
     * base, so only the parts written as w + ... and h + ... get density-scaled.
     */
    public static List<Animator> createIconAnimators(FrameLayout frame, Drawable drawable, int x, int y, int offsetX, int offsetY) {
        return createFlyAnimators(frame, drawable, x, y, 0, 0, offsetX, offsetY);
    }


    /**
     * Plays the outline built by {@link #buildTriangleOutline}.
     */
    public static void playTriangleEffect(FrameLayout frame, Drawable drawable) {
        // Building the outline has already added its icons to the frame; playDefault then moves
        // them and later clears the frame.
        List<Animator> animatorList = buildTriangleOutline(frame, drawable);
        playDefault(animatorList, frame);
    }

    /**
     * Returns, without starting them, the animators for 24 icons. The outline begins at one point
     * just above the centre and rises through nine rows spaced 50 apart. Rows 1 to 6 keep only
     * their two end icons, so the sides spread 50 per row up to about ±250. The upper rows narrow
     * again and add inner icons.
     */
    public static List<Animator> buildTriangleOutline(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        // w and h are the top-left of a BASE_SIZE icon centred in the frame; a 1080 by 1920 frame
        // at 480 dpi gives (495, 915).
        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2;

        // The apex sits 10 units above the centre point.
        list.addAll(createIconAnimators(frame, drawable, w, h - 10, w, h));

        //-- 1
        for (int i = 0; i < 3; i++) {
            {
                // Keeping only i == 0 and the last slot leaves two icons per row at ±50 times the
                // row number; row 1 puts them at w - 50 and w + 50.
                if (i == 0 || i == 2) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 1) * 50, h - 50, w, h));
                }
            }
        }

        //-- 2
        for (int i = 0; i < 5; i++) {
            {
                if (i == 0 || i == 4) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 50, h - 100, w, h));
                }
            }
        }

        //-- 3
        for (int i = 0; i < 7; i++) {
            {
                if (i == 0 || i == 6) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 3) * 50, h - 150, w, h));
                }
            }
        }
        //-- 4

        for (int i = 0; i < 9; i++) {
            {
                if (i == 0 || i == 8) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50, h - 200, w, h));
                }
            }
        }

        //-- 5
        for (int i = 0; i < 10; i++) {
            {
                if (i == 0 || i == 9) {
                    // The 10-slot rows use a 53 step plus 20, so their ends land at w - 245 and w
                    // + 232 instead of on the 50 grid.
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 53 + 20, h - 250, w, h));
                }
            }
        }
        //-- 6
        for (int i = 0; i < 11; i++) {
            {
                if (i == 0 || i == 10) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 50, h - 300, w, h));
                }
            }
        }

        //-- 7

        for (int i = 0; i < 10; i++) {
            {
                // Row 7 keeps its two ends, like row 5, plus one icon for i == 5 at w - 3, placed
                // 10 units above the row.
                if (i != 0 && i != 9) {
                    if (i == 5) {
                        list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 53 - 3, h - 350 - 10, w, h));
                    }

                } else {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 53 + 20, h - 350, w, h));
                }
            }
        }
        //-- 8
        for (int i = 0; i < 9; i++) {
            {
                // Row 8 adds two inner icons at w - 50 and w + 50 beside its ends at ±200.
                if (i == 0 || i == 8 || i == 3 || i == 5) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50, h - 400, w, h));
                }
            }
        }

        //-- 9
        for (int i = 0; i < 7; i++) {
            {
                // The empty branch drops i = 2 to 4; the kept slots give x offsets -150, -100,
                // +100 and +150, 435 units above the centre.
                if (i > 1 && i < 5) {

                } else {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50 + 50, h - 450 + 15, w, h));
                }
            }
        }


        return list;
    }

    /**
     * Builds and plays 42 icons based 300 scaled pixels above the frame's middle. It mixes
     * standard icons from createIconAnimators with larger ones from createFlyAnimators, whose edge
     * is 94 or 98 before scaling. The layout is two diagonals spreading downward from the top, a
     * horizontal row with a three-slot gap, and a lower pair of mirrored diagonals.
     */
    public static void buildDiamondGridPattern(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        // The 300 shift is scaled here directly, while the offsets passed below are scaled later
        // by offsetFromScaled against this shifted base.
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 - scaledPx(frame, 300);

        //-- 1
        for (int i = 0; i < 11; i++) {
            // Skipping slots 4 and 5 leaves a gap in both diagonals. At i = 0 both calls target
            // the same point, h - 85, with icons of different sizes.
            if (i != 4 && i != 5) {
                list.addAll(createFlyAnimators(frame, drawable, w - 25 * i, h + 55 * (i - 1) - 30, 4, 4, w, h));
                list.addAll(createIconAnimators(frame, drawable, w + 25 * i, h + 55 * (i - 1) - 30, w, h));
            }
        }

        //-- 2
        for (int i = 0; i < 13; i++) {
            // Offsets run from +330 down to -330 in 55 steps. Skipping i = 5 to 7 removes +55, 0
            // and -55, which leaves 10 icons.
            if (i != 5 && i != 6 && i != 7) {
                list.addAll(createIconAnimators(frame, drawable, w - (i - 6) * 55, h + 55 * 2 - 10, w, h));
            }
        }
        //-- 3
        for (int i = 0; i < 11; i++) {
            // 11 - 1 is slot 10; with 0, 4 and 5 also skipped, slots 1 to 3 and 6 to 9 remain.
            // Each step moves 60 left and 42 down, and slot 9 sits 5 units left and 10 up from
            // where the shared formula would put it.
            if (i != 0 && i != 11 - 1 && i != 4 && i != 5) {
                if (i == 9) {
                    list.addAll(createFlyAnimators(frame, drawable, w - (i - 5) * 60 + 25, h + 42 * (i + 2) - 5, 8, 8, w, h));
                } else {
                    list.addAll(createFlyAnimators(frame, drawable, w - (i - 5) * 60 + 30, h + 42 * (i + 2) + 5, 8, 8, w, h));
                }
            }
        }
        //4
        for (int i = 0; i < 11; i++) {
            // Mirrors the previous loop: x grows by 60 per step, and slot 9 is shifted 5 units
            // right and 10 up.
            if (i != 0 && i != 11 - 1 && i != 4 && i != 5) {
                if (i == 9) {
                    list.addAll(createFlyAnimators(frame, drawable, w + (i - 5) * 60 - 25, h + 42 * (i + 2) - 5, 8, 8, w, h));
                } else {
                    list.addAll(createFlyAnimators(frame, drawable, w + (i - 5) * 60 - 30, h + 42 * (i + 2) + 5, 8, 8, w, h));
                }
            }
        }

        playDefault(list, frame);
    }

    /**
     * Builds and plays 46 standard icons around the centre. Two short strands rise above it and
     * two lines fall away below it. Two nearly flat lines sit far out on each side. Two nine-icon
     * arcs, left and right, take their heights from a per-index table in the switch.
     */
    public static void buildRingPattern(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2;


        //-- 1
        for (int i = 0; i < 4; i++) {
            // 90 / 2 is integer division, giving 45. The strand starts 45 left of the centre and
            // moves 5 further left and 40 up per icon.
            list.addAll(createIconAnimators(frame, drawable, w - (90 / 2) - i * 5, h - 40 * i, w, h));
        }

        //-- 2
        for (int i = 0; i < 4; i++) {
            list.addAll(createIconAnimators(frame, drawable, w + (90 / 2) + i * 5, h - 40 * i, w, h));
        }

        //-- 3
        for (int i = 0; i < 5; i++) {
            // Starts at w - 40, h + 40 and steps 45 left and 40 down, so i = 4 ends at w - 220, h
            // + 200.
            list.addAll(createIconAnimators(frame, drawable, w - 90 - ((90 / 2) * i) + 50, h + 40 * (i + 1), w, h));
        }

        //-- 4
        for (int i = 0; i < 5; i++) {
            list.addAll(createIconAnimators(frame, drawable, w + 90 + ((90 / 2) * i) - 50, h + 40 * (i + 1), w, h));
        }

        //-- 5
        for (int i = 0; i < 5; i++) {
            // x runs from w + 270 to w + 450, and y from h + 210 to h + 234 in steps of 6.
            list.addAll(createIconAnimators(frame, drawable, w + ((90 / 2) * (i + 6)), h + 240 + (i - 5) * 6, w, h));
        }

        //-- 6
        for (int i = 0; i < 5; i++) {
            list.addAll(createIconAnimators(frame, drawable, w - ((90 / 2) * (i + 6)), h + 240 + (i - 5) * 6, w, h));
        }

        //-- 7
        for (int i = 0; i < 9; i++) {

            // The cases differ only in the lift subtracted from y (55, 65, 70, 75, 80, 70, 60, 50,
            // 40) and in a 6-unit shift at i = 0. For i = 4, x = w - 270 and y = h + 80 - 80 = h.
            switch (i) {
                case 0:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2) - 6, h + (i - 2) * 40 - 55, w, h));
                    break;
                case 1:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 65, w, h));
                    break;
                case 2:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 70, w, h));
                    break;
                case 3:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 75, w, h));
                    break;
                case 4:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 80, w, h));
                    break;
                case 5:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 70, w, h));
                    break;
                case 6:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 60, w, h));
                    break;

                case 7:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 50, w, h));
                    break;
                case 8:
                    list.addAll(createIconAnimators(frame, drawable, w - 45 * (i + 2), h + (i - 2) * 40 - 40, w, h));
                    break;
            }

        }
        //-- 8
        for (int i = 0; i < 9; i++) {

            // Uses the same lift table as the left arc with x mirrored; case 0 again subtracts 6,
            // which moves that icon inward on this side instead of outward.
            switch (i) {
                case 0:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2) - 6, h + (i - 2) * 40 - 55, w, h));
                    break;
                case 1:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 65, w, h));
                    break;
                case 2:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 70, w, h));
                    break;
                case 3:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 75, w, h));
                    break;
                case 4:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 80, w, h));
                    break;
                case 5:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 70, w, h));
                    break;
                case 6:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 60, w, h));
                    break;

                case 7:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 50, w, h));
                    break;
                case 8:
                    list.addAll(createIconAnimators(frame, drawable, w + 45 * (i + 2), h + (i - 2) * 40 - 40, w, h));
                    break;
            }

        }


        playDefault(list, frame);
    }

    /**
     * Hands the list to playThenClear with a one-second wait before the frame is emptied.
     */
    public static void playDefault(List<Animator> animatorList, FrameLayout frame) {
        int DELAY = 1000;
        playThenClear(animatorList, frame, DELAY);
    }

    /**
     * Plays the animators together; setDuration on the set gives each child 2000 ms. When the set
     * ends, it posts a task that empties the frame DELAY milliseconds later.
     */
    public static void playThenClear(List<Animator> animatorList, FrameLayout frame, int DELAY) {
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(animatorList);
        animatorSet1.setDuration(2000);
        animatorSet1.start();
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // new Handler() binds to the Looper of the thread running onAnimationEnd.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // removeAllViews removes every child of the frame, not just the icons this
                        // call animated. Icons from another pattern still running in the same
                        // frame disappear too.
                        frame.removeAllViews();
                    }
                }, DELAY);
            }
        });
    }

    /**
     * CREATE A V SHAPE TO THE SCREEN
     */
    public static void buildVPattern(FrameLayout frame, Drawable drawable) {


        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2;

        //-- 1
        for (int i = 0; i < 8; i++) {

            // Eight steps of two icons each, moving out from the centre 25 sideways and 55 up per
            // step, so the arms end at w ± 175, h - 385. At i = 0 both calls land on the centre
            // and two icons stack there.
            list.addAll(createIconAnimators(frame, drawable, w - 25 * i, h - 55 * i, w, h));

            list.addAll(createIconAnimators(frame, drawable, w + 25 * i, h - 55 * i, w, h));

        }
        playDefault(list, frame);
    }

    /**
     * Two columns joined by a short bar, plus a third column with a gap.
     */
    public static void buildColumnPattern(FrameLayout frame, Drawable drawable) {


        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2;

        //-- 1
        for (int i = 0; i < 5; i++) {

            // The centre column has five icons, from h up to h - 220 in steps of 55.
            list.addAll(createIconAnimators(frame, drawable, w, h - 55 * i, w, h));


        }
        for (int i = 0; i < 2; i++) {

            // Two icons at w - 100 and w - 50 on row h - 110 join the centre column to the one at
            // w - 150.
            list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 50, h - 110, w, h));


        }

        for (int i = 0; i < 5; i++) {

            // The left column sits at w - 150 at the same heights as the centre one.
            list.addAll(createIconAnimators(frame, drawable, w - 150, h - 55 * i, w, h));


        }

        for (int i = 0; i < 5; i++) {

            // Skipping i = 3 leaves a gap at h - 165 in the right column at w + 100.
            if (i != 3) {
                list.addAll(createIconAnimators(frame, drawable, w + 100, h - 55 * i, w, h));
            }


        }
        playDefault(list, frame);
    }

    /**
     * Builds and plays 29 icons. An upper and a lower arc of five lie across the middle. Each side
     * has two three-icon lines meeting at w ± 275 on the centre line. A line of seven icons runs
     * through the middle. The offsets below are still scaled by offsetFromScaled around the raw
     * centre.
     */
    public static void buildEyePattern(FrameLayout frame, Drawable drawable) {


        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        // this pattern centers with unscaled offsets
        int w = (marinLeft - BASE_SIZE) / 2;
        // The 100 upward shift is in raw pixels too, unlike the scaledPx shifts used by
        // buildArchPattern and the other builders.
        int h = (marinTop - BASE_SIZE) / 2 - 100;

        //-- 1 TOP ARC
        for (int i = 0; i < 5; i++) {
            // x steps 55 from w - 110 to w + 110; the nested conditional gives y offsets of -130
            // for the outer slots, -140 for the next and -110 for the middle.
            list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 55,
                    (i == 0 || i == 4) ? h - 130 : (i == 1 || i == 3) ? h - 140 : (i == 2) ? h - 110 : 0, w, h));
        }
        //-- 2 BOTTOM ARC
        for (int i = 0; i < 5; i++) {
            // The bottom arc mirrors that idea below the centre, at +120, +110 and +100 from the
            // outside in.
            list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 55,
                    (i == 0 || i == 4) ? h + 120 : (i == 1 || i == 3) ? h + 110 : (i == 2) ? h + 100 : 0, w, h));
        }
        //-- 3 LEFT
        for (int i = 0; i < 3; i++) {
            // x moves out from w - 165 to w - 275 while y falls from h - 100 to the centre line.
            // The next loop mirrors this below, so i = 2 of both loops lands on the same point, w
            // - 275, h.
            list.addAll(createIconAnimators(frame, drawable, w - (i + 3) * 55, h + 50 * (i - 2), w, h));
        }
        for (int i = 0; i < 3; i++) {
            list.addAll(createIconAnimators(frame, drawable, w - (i + 3) * 55, h - (i - 2) * 50, w, h));
        }
        //-- 4 RIGHT
        for (int i = 0; i < 3; i++) {
            list.addAll(createIconAnimators(frame, drawable, w + (i + 3) * 55, h + (i - 2) * 50, w, h));
        }
        for (int i = 0; i < 3; i++) {
            list.addAll(createIconAnimators(frame, drawable, w + (i + 3) * 55, h - (i - 2) * 50, w, h));
        }
        //-- 5 MIDDLE LINE
        for (int i = 0; i < 9; i++) {
            // Skipping the ends i = 0 and 8 leaves seven icons from w - 150 to w + 150 on the
            // centre line.
            if (i != 0 && i != 8) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50, h, w, h));
            }
        }
        playDefault(list, frame);
    }

    /**
     * Merges three builders based 295 scaled pixels above, 200 below and 480 below the centre, and
     * plays them as one set so they move and clear together. Each builder adds its icons to the
     * frame as soon as it is called, before playDefault starts anything.
     */
    public static void playTopPattern(FrameLayout frame, Drawable drawable) {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.addAll(buildUpperRows(frame, drawable));
        animatorList.addAll(buildTopOutline(frame, drawable));
        animatorList.addAll(buildSideWings(frame, drawable));

        playDefault(animatorList, frame);

    }

    /**
     * Works like playTopPattern with two builders: the diagonal from buildWideRings, based 170
     * scaled pixels above centre, and the filled rows from buildLowerOutline, based 80 below.
     */
    public static void playLargePattern(FrameLayout frame, Drawable drawable) {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.addAll(buildWideRings(frame, drawable));
        animatorList.addAll(buildLowerOutline(frame, drawable));
        playDefault(animatorList, frame);
    }

    /**
     * Chooses a pattern by the range that number falls in, with boundaries at 10, 50, 77, 188,
     * 383, 520 and 1314, each lower bound inclusive. For example, 100 falls in 77 to 187 and plays
     * buildArchPattern, and 2000 plays playLargePattern. A null drawable, or a number of zero or
     * less, shows nothing.
     */
    public static void playEffectForIndex(FrameLayout frame, File file, int number) {
        final Drawable drawable = loadDrawable(file);
        if (drawable == null) {
            return;
        }
        if (1 <= number && number < 10) {
            // pulse up to five icons at random positions
            pulseRandomIcons(frame, drawable, number);
        } else if (10 <= number && number < 50) {
            buildColumnPattern(frame, drawable);
        } else if (50 <= number && number < 77) {
            buildDiamondGridPattern(frame, drawable);
        } else if (77 <= number && number < 188) {
            buildArchPattern(frame, drawable);
        } else if (188 <= number && number < 383) {
            playTriangleEffect(frame, drawable);
        } else if (383 <= number && number < 520) {
            buildRingPattern(frame, drawable);
        } else if (520 <= number && number < 1314) {
            playTopPattern(frame, drawable);
        } else if (1314 <= number) {
            playLargePattern(frame, drawable);
        }


    }


    /**
     * Grows and then shrinks icons at random positions,
     * one per count, at most five.
     */
    public static void pulseRandomIcons(FrameLayout frame, Drawable drawable, int resultNumber) {
        // A count of zero or less returns before anything is added to the frame.
        if (resultNumber <= 0) {
            return;
        }

        // Counts above five are capped, so 8 pulses five icons.
        if (resultNumber > 5) {
            resultNumber = 5;
        }
        List<Animator> animatorList = new ArrayList<>();

        final Random random = new Random();
        for (int i = 0; i < resultNumber; i++) {
            // Start positions come from the same random range as createFlyAnimators, but these
            // icons never move; only their scale changes.
            final int startX = random.nextInt(Math.abs(frame.getWidth() - scaledPx(frame, 300))) + scaledPx(frame, 150);
            final int startY = random.nextInt(Math.abs(frame.getHeight() - scaledPx(frame, 300))) + scaledPx(frame, 150);

            // No scale type is set, so the drawable uses ImageView's default FIT_CENTER instead of
            // the CENTER_CROP that fly icons use.
            ImageView imageView = new ImageView(frame.getContext());
            imageView.setImageDrawable(drawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledPx(frame, 90),
                    scaledPx(frame, 90));
            params.leftMargin = startX;
            params.topMargin = startY;
            frame.addView(imageView, params);


            //These values will cause the item to grow by 2x, then return

            Animator animator3 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 2, 1);
            // Both axes share the same keyframes, so the icon keeps its square shape and scales
            // about its centre, the default pivot.
            Animator animator4 = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 2, 1);
            animatorList.add(animator3);
            animatorList.add(animator4);
        }

        // The frame is cleared 500 ms after the 2000 ms set ends, sooner than playDefault's 1000.
        playThenClear(animatorList, frame, 500);

    }

    /**
     * Builds the same 24-icon outline as buildTriangleOutline, compressed: rows are 40 apart and
     * each row steps 40 (43 in the 10-slot rows). It is based 200 scaled pixels below the centre,
     * and the animators are returned unstarted for playTopPattern to merge.
     */
    public static List<Animator> buildTopOutline(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 + scaledPx(frame, 200);

        list.addAll(createIconAnimators(frame, drawable, w, h - 10, w, h));

        //-- 1
        for (int i = 0; i < 3; i++) {
            if (i == 0 || i == 2) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 1) * 40, h - 40, w, h));
            }
        }
        //-- 2
        for (int i = 0; i < 5; i++) {
            if (i == 0 || i == 4) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 40, h - 80, w, h));
            }
        }
        //-- 3
        for (int i = 0; i < 7; i++) {
            if (i == 0 || i == 6) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 3) * 40, h - 120, w, h));
            }
        }
        //-- 4
        for (int i = 0; i < 9; i++) {
            if (i == 0 || i == 8) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 40, h - 160, w, h));
            }
        }
        //-- 5
        for (int i = 0; i < 10; i++) {
            if (i == 0 || i == 9) {
                // In the 10-slot rows the ends land at w - 195 and w + 192.
                list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 43 + 20, h - 200, w, h));
            }
        }
        //-- 6
        for (int i = 0; i < 11; i++) {
            if (i == 0 || i == 10) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 40, h - 240, w, h));
            }
        }
        //-- 7
        for (int i = 0; i < 10; i++) {
            if (i != 0 && i != 9) {
                if (i == 5) {
                    list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 43 - 3, h - 280 - 10, w, h));
                }
            } else {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 43 + 20, h - 280, w, h));
            }
        }
        //-- 8
        for (int i = 0; i < 9; i++) {
            if (i == 0 || i == 8 || i == 3 || i == 5) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 40, h - 320, w, h));
            }
        }
        //-- 9
        for (int i = 0; i < 7; i++) {
            // Keeps slots 0, 1, 5 and 6, at x offsets -110, -70, +90 and +130, so this top row is
            // shifted right of the centre.
            if (i <= 1 || i >= 5) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 40 + 50, h - 360 + 15, w, h));
            }
        }
        return list;
    }

    /**
     * Returns 10 standard icons based 295 scaled pixels above centre. A column of four rises from
     * the base in steps of 50. A row of three crosses above it at h - 200, and another row of
     * three sits below it at h + 50.
     */
    public static List<Animator> buildUpperRows(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 - scaledPx(frame, 295);


        for (int i = 0; i < 4; i++) {

            list.addAll(createIconAnimators(frame, drawable, w, h - 50 * i, w, h));

        }

        //-- 1
        for (int i = 0; i < 3; i++) {

            // w - (i - 1) * 50 runs right to left: w + 50, w, w - 50.
            list.addAll(createIconAnimators(frame, drawable, w - (i - 1) * 50, h - 200, w, h));

        }

        //-- 2
        for (int i = 0; i < 3; i++) {

            list.addAll(createIconAnimators(frame, drawable, w - (i - 1) * 50, h + 50, w, h));

        }
        return list;
    }

    /**
     * Returns 15 icons based 480 scaled pixels below centre. A bottom row of five sits 45 apart.
     * Two columns of five rise from it at w - 135 and w + 135, nudged slightly toward the middle.
     */
    public static List<Animator> buildSideWings(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();


        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 + scaledPx(frame, 480);


        //-- 1 BOTTOM MIDDLE
        for (int i = 0; i < 5; i++) {

            // The ends, i = 0 and 4, sit 10 higher than the three middle icons.
            list.addAll(createIconAnimators(frame, drawable, w + 45 * (i - 2), (i == 0 || i == 4) ? (h - 10) : h, w, h));

        }

        //-- 2 LEFT

        for (int i = 0; i < 6; i++) {

            if (i != 0) {
                // 3 * (90 / 2) is 135. The first icon, i = 1, moves 15 inward and the rest move 5,
                // rising from h - 45 to h - 225.
                list.addAll(createIconAnimators(frame, drawable, w - (3) * (90 / 2) + ((i == 1) ? 15 : 5), h - 45 * i, w, h));
            }

        }

        //-- 3 RIGHT
        for (int i = 0; i < 6; i++) {

            if (i != 0) {
                list.addAll(createIconAnimators(frame, drawable, w + (3) * (90 / 2) - ((i == 1) ? 15 : 5), h - 45 * i, w, h));
            }

        }

        return list;
    }

    /**
     * Returns 68 standard icons based 80 scaled pixels below centre, using the row layout of
     * buildTriangleOutline with the rows filled in. After the apex, rows 1 to 7 are full (3, 5, 7,
     * 9, 10, 11 and 10 icons), row 8 leaves out its middle slot, and row 9 keeps four.
     */
    public static List<Animator> buildLowerOutline(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();


        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 + scaledPx(frame, 80);

        list.addAll(createIconAnimators(frame, drawable, w, h - 10, w, h));

        //-- 1

        for (int i = 0; i < 3; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + 50 * (i - 1), h - 50, w, h));

        }

        //-- 2
        for (int i = 0; i < 5; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + (i - 2) * 50, h - 100, w, h));

        }

        //-- 3
        for (int i = 0; i < 7; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + (i - 3) * 50, h - 150, w, h));

        }
        //-- 4
        for (int i = 0; i < 9; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50, h - 200, w, h));

        }

        //-- 5
        for (int i = 0; i < 10; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + 53 * (i - 5) + 20, h - 250, w, h));

        }
        //-- 6
        for (int i = 0; i < 11; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 50, h - 300, w, h));

        }
        //-- 7
        for (int i = 0; i < 10; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + (i - 5) * 53 + 20, h - 350, w, h));

        }
        //-- 8
        for (int i = 0; i < 9; i++) {
            if (i != 4) {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50, h - 400, w, h));

            }

        }
        //-- 9

        for (int i = 0; i < 7; i++) {

            if (i > 1 && i < 5) {

            } else {
                list.addAll(createIconAnimators(frame, drawable, w + (i - 4) * 50 + 50, h - 450 + 15, w, h));

            }

        }

        return list;
    }

    /**
     * Returns 23 icons based 170 scaled pixels above centre. A 15-icon diagonal runs from (w -
     * 280, h - 280) to (w + 280, h + 280) in steps of 40. Near the top end, one two-icon branch
     * sits to the left and one above. Near the bottom end, the branches fan to the right and
     * downward.
     */
    public static List<Animator> buildWideRings(FrameLayout frame, Drawable drawable) {

        List<Animator> list = new ArrayList<>();


        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 - scaledPx(frame, 170);

        //-- 1 diagonal
        for (int i = 0; i < 15; i++) {

            list.addAll(createIconAnimators(frame, drawable, w + 40 * (i - 7), h + 40 * (i - 7), w, h));

        }

        //-- 2 top diagonal
        for (int i = 0; i < 2; i++) {

            // i = 0 gives (w - 290, h - 240) and i = 1 gives (w - 300, h - 200).
            list.addAll(createIconAnimators(frame, drawable, w + 40 * (i - 6) - (i + 1) * 50, h + 40 * (i - 6), w, h));

        }

        //-- 3 top diagonal

        for (int i = 0; i < 2; i++) {

            // The 50-step push moves to y here, giving (w - 240, h - 290) and (w - 200, h - 300).
            list.addAll(createIconAnimators(frame, drawable, w + 40 * (i - 6), h + 40 * (i - 6) - (i + 1) * 50, w, h));
        }
        //-- 4 bottom diagonal
        for (int i = 0; i < 2; i++) {

            // Gives (w + 295, h + 250) and (w + 350, h + 260).
            list.addAll(createIconAnimators(frame, drawable, w + 40 * (i + 7) + ((i + 1) * 15), h + 40 * (i + 7) - (i + 1) * 30, w, h));
        }
        //-- 5 bottom diagonal
        for (int i = 0; i < 2; i++) {

            // Gives (w + 260, h + 290) and (w + 280, h + 340).
            list.addAll(createIconAnimators(frame, drawable, w + 40 * (i + 7) - (i + 1) * 20, h + 40 * (i + 7) + (i + 1) * 10, w, h));

        }
        return list;

    }

    /**
     * Builds and plays 38 icons based 100 scaled pixels above centre: a nine-icon top arc, a
     * 17-icon base curve that sags toward its middle, and two six-icon side arcs. Positions use a
     * 45-unit horizontal step plus per-slot vertical offsets picked by nested conditionals.
     */
    public static void buildArchPattern(FrameLayout frame, Drawable drawable) {
        List<Animator> list = new ArrayList<>();

        int marinLeft = frame.getWidth();
        int marinTop = frame.getHeight();

        int w = (marinLeft - scaledPx(frame, BASE_SIZE)) / 2;
        int h = (marinTop - scaledPx(frame, BASE_SIZE)) / 2 - scaledPx(frame, 100);

        //-- 1 TOP ARC
        for (int i = 0; i < 9; i++) {

            // The top arc sits around h - 100, with x from w - 180 to w + 180. Its lowest point is
            // the middle slot at h - 70, and its right end, at h - 160, is 10 above the left end.
            list.addAll(createIconAnimators(frame, drawable, w + 45 * (i - 4), h + -50 * 2 + (i == 0 ? -50 : (i == 1 || i == 7) ? -30 :
                    (i == 2 || i == 6) ? -10 : (i == 3 || i == 5) ? 10 : (i == 4) ? 30 : (i == 8) ? -60 : 0), w, h));

        }
        //-- 2 BASE ARC
        for (int i = 0; i < 17; i++) {

            // The base curve runs from w - 360 to w + 360. y is h + 10 plus an offset that grows
            // from -10 at the ends to 156 at slots 7 and 9, with 153 at slots 6, 8 and 10.
            list.addAll(createIconAnimators(frame, drawable, w + 45 * (i - 8), h + 10 + ((i == 0 || i == 16) ? -10 : (i == 1 || i == 15) ? 15 :
                    (i == 2 || i == 14) ? 40 : (i == 3 || i == 13) ? 70 : (i == 4 || i == 12) ? 105 :
                            (i == 5 || i == 11) ? 145 : (i == 6 || i == 8 || i == 10) ? 153 : (i == 7 || i == 9) ? 156 :
                            0), w, h));

        }
        //-- 3 LEFT ARC
        for (int i = 0; i < 6; i++) {

            // The left arc runs outward from w - 215 to w - 440; for i = 0 to 5, y is h - 150,
            // -130, -100, -70, -40 and -40.
            list.addAll(createIconAnimators(frame, drawable, w - (i + 5) * 45 + 10, h + 40 * (i - 3) - (i == 0 ? 30 :
                    i == 1 ? 50 : i == 2 ? 60 : i == 3 ? 70 : i == 4 ? 80 : i == 5 ? 120 : 0), w, h));

        }
        //-- 4 RIGHT ARC
        for (int i = 0; i < 6; i++) {

            // x mirrors the left arc; for i = 0 to 5, y is h - 150, -130, -100, -70, -40 and h.
            list.addAll(createIconAnimators(frame, drawable, w + (i + 5) * 45 - 10, h + 40 * (i - 3) - (i == 0 ? 30 :
                    i == 1 ? 50 : i == 2 ? 60 : i == 3 ? 70 : (i == 4 || i == 5) ? 80 : 0), w, h));

        }
        playDefault(list, frame);

    }

    /**
     * Delegates to BitmapHelper; playEffectForIndex treats a null result as nothing to show.
     */
    public static Drawable loadDrawable(File file) {
        return BitmapHelper.loadDrawableFromFile(file);
    }

    // scales the distance from the base position, keeping the base itself unscaled
    public static int offsetFromScaled(int value, int base, FrameLayout f) {
        // At 320 dpi, value 445 with base 495 gives scaledPx(-50) = -33 and returns 462.
        // Truncation toward zero keeps a left offset and its right mirror the same size.
        return scaledPx(f, value - base) + base;
    }
}
