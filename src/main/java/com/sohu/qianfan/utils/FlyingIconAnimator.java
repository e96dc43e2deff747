/*
 * Places copies of a gift icon on a RelativeLayout and animates them, choosing the pattern from a
 * count. animateByCount loads the icon from a file and maps the count to one pattern method. The
 * scatter pattern pulses up to five icons in place. Every other pattern adds each icon at a random
 * spot and translates it to a point of a figure computed around the layout centre, using
 * 480-dpi-based scaling. The resulting animators run together for 2000 ms, and a listener receives
 * the layout and a delay.
 */
package com.sohu.qianfan.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds no state of its own beyond constants, so each call builds fresh views and animators, and
 * overlapping calls keep adding views to the same layout.
 */
public class FlyingIconAnimator {

	/**
	 * 飞入的icon宽度
	 */
	private static final int DEFAULT_ICON_WIDTH = 90;

	/**
	 * 飞入的icon高度
	 */
	private static final int DEFAULT_ICON_HEIGHT = 90;

	/**
	 * 最小值
	 */
	private static final int LEVEL_1 = 1;

	/**
	 * LEVEL_1 to LEVEL_8 are ascending lower bounds, and animateByCount selects the band [LEVEL_n,
	 * LEVEL_n+1). These values must stay in ascending order or some bands become empty.
	 */
	private static final int LEVEL_2 = 10;

	private static final int LEVEL_3 = 50;

	private static final int LEVEL_4 = 77;

	private static final int LEVEL_5 = 188;

	private static final int LEVEL_6 = 383;

	private static final int LEVEL_7 = 520;

	private static final int LEVEL_8 = 1314;

	/**
	 * Margin in 480-dpi units kept on each side when picking a random start position: 150 px at
	 * 480 dpi, 75 px at 240 dpi.
	 */
	private static final int RANGE_MARGIN_VALUE = 150;


	/**
	 * The layout must already be measured, because every pattern reads its width and height, and
	 * its context must be an Activity for dpToPx.
	 */
	public static void animateByCount(final RelativeLayout layout, File file, int param) {

		// A file that yields no drawable adds no views and starts no animation.
		Drawable icon = loadDrawable(file);
		if (icon == null) {
			return;
		}
		// For example, a count of 100 satisfies 77 <= 100 < 188 and draws arches. A count of 0 or
		// below matches no branch and does nothing after the icon is loaded.
		if (param >= LEVEL_1 && param < LEVEL_2) {
			scatterIcons(layout, icon, param);
		} else if (param >= LEVEL_2 && param < LEVEL_3) {
			animateCross(layout, icon);
		} else if (param >= LEVEL_3 && param < LEVEL_4) {
			animateDiamondRows(layout, icon);
		} else if (param >= LEVEL_4 && param < LEVEL_5) {
			animateArches(layout, icon);
		} else if (param >= LEVEL_5 && param < LEVEL_6) {
			animateOutlineAlt(layout, icon);
		} else if (param >= LEVEL_6 && param < LEVEL_7) {
			animateWideArc(layout, icon);
		} else if (param >= LEVEL_7 && param < LEVEL_8) {
			animateComposite(layout, icon);
		} else if (param >= LEVEL_8) {
			animateCompositeTwo(layout, icon);
		}
	}


	/**
	 * Delegates to BitmapUtils, and the caller treats a null result as nothing to show.
	 */
	private static Drawable loadDrawable(File file) {
		return BitmapUtils.loadDrawable(file);
	}


	/**
	 * 在随机位置放大再缩小图标，最多5个
	 * @param layout
	 * @param icon
	 * @param sendCount
	 */
	private static void scatterIcons(RelativeLayout layout, Drawable icon, int sendCount) {

		if (sendCount > 0) {
			// Counts of 6 to 9 are capped, so a count of 8 shows 5 icons.
			if (sendCount > 5) {
				sendCount = 5;
			}
			List<Animator> animatorList = new ArrayList<Animator>();
			Random random = new Random();
			// Each icon gets its own view at an independent random position between the two
			// margins, in the same way as createMovingIcon.
			for (int i = 0; i < sendCount; i++){
				//计算随机位置.大于外围150，小于内围150
				int xPosition = random.nextInt(Math.abs(layout.getWidth() - dpToPx(layout,RANGE_MARGIN_VALUE *2))) + dpToPx(layout,RANGE_MARGIN_VALUE);
				int yPosition = random.nextInt(Math.abs(layout.getHeight() - dpToPx(layout,RANGE_MARGIN_VALUE * 2))) + dpToPx(layout,RANGE_MARGIN_VALUE);

				ImageView imageView = new ImageView(layout.getContext());
				imageView.setImageDrawable(icon);

				RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
						dpToPx(layout,DEFAULT_ICON_WIDTH), dpToPx(layout,DEFAULT_ICON_HEIGHT));
				params.leftMargin = xPosition;
				params.topMargin = yPosition;
				// The view stays at its random margin position, and only its scale is animated.
				layout.addView(imageView, params);

				// Scale goes 1 to 2 and back to 1 about the view's pivot, which is its centre
				// unless changed elsewhere.
				ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 2, 1);
				ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 2, 1);
				animatorList.add(scaleXAnim);
				animatorList.add(scaleYAnim);
			}
			// The 500 only reaches the removal listener; the pulses themselves run for the 2000 ms
			// set in playAnimators.
			playAnimators(animatorList, layout,500);
		}
	}


	/**
	 * Starts all animators at once as one set, so every icon of a pattern moves in step. The timer
	 * value is handed only to LayoutRemoveAnimatorListener together with the layout.
	 */
	private static void playAnimators(List<Animator> animatorList, RelativeLayout layout,int timer) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		// AnimatorSet.setDuration overrides the duration of every child, so all patterns last 2000
		// ms regardless of the timer argument.
		animatorSet.setDuration(2000);
		animatorSet.start();
		animatorSet.addListener(new LayoutRemoveAnimatorListener(layout, timer));
	}

	/**
	 * Every figure pattern goes through here with 1000; only scatterIcons passes a different
	 * value.
	 */
	private static void playAnimatorsDefault(List<Animator> animatorList, RelativeLayout layout) {
		playAnimators(animatorList,layout, 1000);
	}

	/**
	 * 朝一个方向浮动
	 * @param layout
	 * @param icon
	 * @param fromX
	 * @param fromY
	 * @param toX
	 * @param toY
	 */
	private static List<Animator> createFlyingIcons(RelativeLayout layout, Drawable icon, int fromX, int fromY, int toX, int toY) {
		// Passes zero extra size, so these icons use the base 90-unit square.
		return createMovingIcon(layout, icon,fromX, fromY, 0, 0, toX, toY);
	}


	// 以480dpi为基准按屏幕密度缩放
	private static int dpToPx(RelativeLayout layout,int dp) {
		// Casts the layout's context to Activity to read the display metrics, so a layout with a
		// non-Activity context throws ClassCastException here.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) layout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Scales relative to 480 dpi and truncates. For example, 90 at densityDpi 320 gives 90 *
		// 320 / 480 = 60 px, while at 480 dpi values are unchanged.
		return (int) (dp * (displaymetrics.densityDpi / 480f));
	}

	// 只缩放相对于center的偏移量
	private static int dpOffset(int offset, int center, RelativeLayout layout){
		// Only the distance from the centre is scaled, so figures shrink or grow around a centre
		// that is already in pixels. For example, offset 110 with center 200 at 240 dpi gives -90
		// scaled to -45, which is 155.
		int targetX = offset -center;
		return dpToPx(layout, targetX) + center;
	}

	/**
	 * Adds one icon view to the layout and returns its two translation animators without starting
	 * them, so the caller must play them. fromX/fromY are figure points in 480-dpi units relative
	 * to toX/toY, and the ranges enlarge the icon.
	 */
	private static List<Animator> createMovingIcon(RelativeLayout layout, Drawable icon, int fromX, int fromY,
	                                         int fromXRange, int fromYRange, int toX, int toY) {
		// A new Random per icon, so each icon's start position is drawn independently.
		Random random = new Random();
		//计算随机位置.大于外围150，小于内围150
		int xPosition = random.nextInt(Math.abs(layout.getWidth() - dpToPx(layout, RANGE_MARGIN_VALUE * 2)))
				+ dpToPx(layout, RANGE_MARGIN_VALUE);
		// Math.abs keeps the bound positive when the layout is smaller than both margins. A
		// dimension exactly equal to twice the scaled margin gives nextInt(0), which throws
		// IllegalArgumentException.
		int yPosition = random.nextInt(Math.abs(layout.getHeight() - dpToPx(layout, RANGE_MARGIN_VALUE * 2))) +
				dpToPx(layout, RANGE_MARGIN_VALUE);

		// Target is the figure point with its offset from the centre scaled to the screen density.
		int targetX = dpOffset(fromX, toX,layout);
		int targetY = dpOffset(fromY, toY, layout);

		final ImageView imageView = new ImageView(layout.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(icon);

		// The size is scaled after adding the range, so a range of 8 makes a 98-unit square, which
		// is 65 px at 320 dpi.
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(dpToPx(layout,DEFAULT_ICON_WIDTH +
				fromXRange), dpToPx(layout,DEFAULT_ICON_HEIGHT + fromYRange));
		params.leftMargin = xPosition ;
		params.topMargin = yPosition ;
		// The view is added immediately at its random spot and is visible there before the set
		// starts.
		layout.addView(imageView, params);

		List<Animator> objectAnimatorList = new ArrayList<Animator>();
		// Translation ends at target minus start. For example, at 480 dpi with width 1080, toX is
		// 495; fromX 545 gives targetX 545, and a start x of 300 moves 245 px right.
		ObjectAnimator positionXAnim = ObjectAnimator.ofFloat(imageView,"translationX", 0, targetX- xPosition );
		ObjectAnimator positionYAnim = ObjectAnimator.ofFloat(imageView,"translationY",0, targetY - yPosition );
		objectAnimatorList.add(positionXAnim);
		objectAnimatorList.add(positionYAnim);

		return objectAnimatorList;
	}



	private static void animateFan(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout,90)) / 2;
		List<Animator> animatorList = new ArrayList<Animator>();
		for (int i = 0; i < 8; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX - 25 * i, toY - 55 * i, toX, toY));
			animatorList.addAll(createFlyingIcons(layout, icon, toX + 25 * i, toY - 55 * i, toX, toY));
		}
		playAnimatorsDefault(animatorList, layout);
	}



	/**
	 * Builds a tapering figure of 68 icons around a centre moved 80 units below the layout centre.
	 * Rows stack upward 50 units apart, widening from 1 to 11 icons and narrowing again, plus 4
	 * top icons.
	 */
	private static List<Animator> buildRhombusIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout, 90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout,90)) / 2 + dpToPx(layout,80);
		List<Animator> animatorList = new ArrayList<Animator>();

		// The single bottom icon sits 10 units above the centre.
		animatorList.addAll(createFlyingIcons(layout, icon, toX, toY - 10, toX, toY));
		int row_1 = 3;
		for (int i = 0; i < row_1; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 1) * 50, toY - 1 * 50, toX, toY));
		}
		int row_2 = 5;
		for (int i = 0; i < row_2; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 50, toY - 2 * 50, toX, toY));
		}
		int row_3 = 7;
		for (int i = 0; i < row_3; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 3) * 50, toY - 3 * 50, toX, toY));
		}
		int row_4 = 9;
		for (int i = 0; i < row_4; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50, toY - 4 * 50, toX, toY));
		}
		int row_5 = 10;
		for (int i = 0; i < row_5; i++) {
			// The 10-icon rows use a 53-unit step shifted 20 right to sit between the odd rows.
			// For example, i=0 gives toX-245 and i=9 gives toX+232.
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 53 + 20, toY - 5 * 50, toX, toY));
		}
		int row_6 = 11;
		for (int i = 0; i < row_6; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 50, toY - 6 * 50, toX, toY));
		}
		int row_7 = 10;
		for (int i = 0; i < row_7; i++) {

			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 53 + 20, toY - 7 * 50, toX, toY));
		}
		int row_8 = 9;
		for (int i = 0; i < row_8; i++) {
			// Row 8 leaves out its middle icon (i=4), giving 8 icons.
			if (i != 4) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50, toY - 8 * 50, toX, toY));
			}
		}
		int row_9 = 7;
		for (int i = 0; i < row_9; i++) {
			// Only i = 0, 1, 5 and 6 are drawn, as two pairs at toX-150, toX-100, toX+50 and
			// toX+100, raised 15 units.
			if (i <= 1 || i >= 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50 + 50, toY - 9 * 50 + 15, toX, toY));
			}
		}
		return animatorList;
	}

	/**
	 * Builds 16 icons from three vertical columns of 55-unit steps above the centre and a short
	 * bar. The centre column and the column at toX-150 have 5 icons each, and the column at
	 * toX+100 has 4.
	 */
	private static void animateCross(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout, 90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout, 90)) / 2;

		List<Animator> animatorList = new ArrayList<Animator>();
		// Centre column runs upward from the centre: toY, toY-55, up to toY-220.
		for (int i = 0; i < 5; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon,toX, toY - 55 * i, toX, toY));
		}
		//horizontal
		for (int i = 0; i < 2; i++) {
			// Two icons at toX-100 and toX-50, at the height of the third column icon (toY-110),
			// join the left column to the centre.
			animatorList.addAll(createFlyingIcons(layout, icon,toX + (i - 2) * 50, toY - 2 * 55, toX, toY));
		}

		//left vertical
		for (int i = 0; i < 5; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon,toX - 3 * 50, toY - 55 * i, toX, toY));
		}
		//right vertical
		for (int i = 0; i < 5; i++) {
			// The right column skips its fourth icon (toY-165).
			if (i != 3) {
				animatorList.addAll(createFlyingIcons(layout, icon,toX + 2 * 50, toY - 55 * i, toX, toY));
			}
		}
		playAnimatorsDefault(animatorList, layout);
	}


	/**
	 * Uses the same grid as buildRhombusIcons but keeps mostly the row ends, giving a 24-icon
	 * outline around the layout centre.
	 */
	private static List<Animator> buildOutlineIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout, 90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout,90)) / 2 ;
		List<Animator> animatorList = new ArrayList<Animator>();

		// The bottom tip sits 10 units above the centre, as in the filled figure.
		animatorList.addAll(createFlyingIcons(layout, icon, toX, toY - 10, toX, toY));
		int row_1 = 3;
		for (int i = 0; i < row_1; i++) {
			if (i == 0 || i == 2) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 1) * 50, toY - 1 * 50, toX, toY));
			}
		}
		int row_2 = 5;
		for (int i = 0; i < row_2; i++) {
			if (i == 0 || i == 4) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 50, toY - 2 * 50, toX, toY));
			}
		}
		int row_3 = 7;
		for (int i = 0; i < row_3; i++) {
			if (i == 0 || i == 6) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 3) * 50, toY - 3 * 50, toX, toY));
			}
		}
		int row_4 = 9;
		for (int i = 0; i < row_4; i++) {
			if (i == 0 || i == 8) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50, toY - 4 * 50, toX, toY));
			}
		}
		int row_5 = 10;
		for (int i = 0; i < row_5; i++) {
			if (i == 0 || i == 9) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 53 + 20, toY - 5 * 50, toX, toY));
			}
		}
		int row_6 = 11;
		for (int i = 0; i < row_6; i++) {
			if (i == 0 || i == 10) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 50, toY - 6 * 50, toX, toY));
			}
		}
		int row_7 = 10;
		for (int i = 0; i < row_7; i++) {
			// Row 7 keeps its ends and adds one inner icon at i=5, placed 3 units left and 10
			// units higher.
			if (i == 0 || i == 9) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 53 + 20, toY - 7 * 50, toX, toY));
			} else if (i == 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 53 - 3, toY - 7 * 50 - 10, toX, toY));
			}
		}
		int row_8 = 9;
		for (int i = 0; i < row_8; i++) {
			// Row 8 keeps its ends plus i=3 and i=5, at toX-50 and toX+50.
			if (i == 0 || i == 8 || i == 3 || i == 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50, toY - 8 * 50, toX, toY));
			}
		}
		int row_9 = 7;
		for (int i = 0; i < row_9; i++) {
			if (i <= 1 || i >= 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50 + 50, toY - 9 * 50 + 15, toX, toY));
			}
		}
		return animatorList;
	}

	/**
	 * The same 24-icon outline as buildOutlineIcons, but tighter, with 40-unit steps (43 for the
	 * 10-icon rows). Its centre is 200 units below the layout centre so that it fits between the
	 * top and bottom parts of the composite.
	 */
	private static List<Animator> buildShiftedOutlineIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout,90)) / 2;
		// The 200 is scaled here because toY is in pixels, whereas the figure offsets are scaled
		// later by dpOffset.
		int toY = (layout.getHeight()  - dpToPx(layout,90))/ 2  + dpToPx(layout,200);
		List<Animator> animatorList = new ArrayList<Animator>();

		animatorList.addAll(createFlyingIcons(layout, icon, toX, toY - 10, toX, toY));
		int row_1 = 3;
		for (int i = 0; i < row_1; i++) {
			if (i == 0 || i == 2) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 1) * 40, toY - 1 * 40, toX, toY));
			}
		}
		int row_2 = 5;
		for (int i = 0; i < row_2; i++) {
			if (i == 0 || i == 4) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 40, toY - 2 * 40, toX, toY));
			}
		}
		int row_3 = 7;
		for (int i = 0; i < row_3; i++) {
			if (i == 0 || i == 6) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 3) * 40, toY - 3 * 40, toX, toY));
			}
		}
		int row_4 = 9;
		for (int i = 0; i < row_4; i++) {
			if (i == 0 || i == 8) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 40, toY - 4 * 40, toX, toY));
			}
		}
		int row_5 = 10;
		for (int i = 0; i < row_5; i++) {
			if (i == 0 || i == 9) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 43 + 20, toY - 5 * 40, toX, toY));
			}
		}
		int row_6 = 11;
		for (int i = 0; i < row_6; i++) {
			if (i == 0 || i == 10) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 40, toY - 6 * 40, toX, toY));
			}
		}
		int row_7 = 10;
		for (int i = 0; i < row_7; i++) {
			if (i == 0 || i == 9) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 43 + 20, toY - 7 * 40, toX, toY));
			} else if (i == 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 5) * 43 - 3, toY - 7 * 40 - 10, toX, toY));
			}
		}
		int row_8 = 9;
		for (int i = 0; i < row_8; i++) {
			if (i == 0 || i == 8 || i == 3 || i == 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 40, toY - 8 * 40, toX, toY));
			}
		}
		int row_9 = 7;
		for (int i = 0; i < row_9; i++) {
			if (i <= 1 || i >= 5) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 40 + 50, toY - 9 * 40 + 15, toX, toY));
			}
		}
		return animatorList;
	}

	/**
	 * Builds 10 icons above the outline, centred 295 units over the layout centre.
	 */
	private static List<Animator> buildTopIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth()  - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout,90)) / 2 - dpToPx(layout,295);
		List<Animator> animatorList = new ArrayList<Animator>();

		for (int i = 0; i < 4; i++) {
			// Four icons rise in 50-unit steps from toY to toY-150.
			animatorList.addAll(createFlyingIcons(layout, icon, toX, toY - i * 50, toX, toY));
		}
		for (int i = 0; i < 3; i++) {
			// Three icons across at toY-200 (toX+50, toX, toX-50) cap the vertical line.
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i - 1) * 50, toY - 4 * 50, toX, toY));
		}
		for (int i = 0; i < 3; i++) {
			// Three more across at toY+50 form the bottom bar.
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i - 1) * 50, toY + 1 * 50, toX, toY));
		}
		return animatorList;
	}

	/**
	 * Builds 15 icons centred 480 units below the layout centre: a top row of 5 and two columns of
	 * 5 hanging upward from it.
	 */
	private static List<Animator> buildBottomIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth()   - dpToPx(layout, 90)) / 2;
		int toY = (layout.getHeight()  - dpToPx(layout, 90)) / 2 + dpToPx(layout, 480);

		List<Animator> animatorList = new ArrayList<Animator>();

		// 第一横
		for (int i = 0; i < 5; i++) {
			// Outer icons of the row sit 10 units higher than the inner three, which are spaced 45
			// apart from toX-90 to toX+90.
			if(i == 0 || i == 4){
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 45, toY - 10, toX, toY));
			}else{
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 45, toY, toX, toY));
			}
		}
		// 左侧竖线
		for (int i = 0; i < 6; i++){
			// Skipping i=0 starts each column one step up. The lowest column icon is pulled 15
			// units inward (toX-120) and the rest 5 units (toX-130).
			if(i != 0) {
				if (i == 1) {
					animatorList.addAll(createFlyingIcons(layout, icon, toX - 135 + 15, toY - i * 45, toX, toY));
				} else {
					animatorList.addAll(createFlyingIcons(layout, icon, toX - 135 + 5, toY - i * 45, toX, toY));
				}
			}
		}
		// 右侧竖线
		for (int i = 0; i < 6; i++){
			if(i != 0) {
				if (i == 1) {
					animatorList.addAll(createFlyingIcons(layout, icon, toX + 135 - 15, toY - i * 45, toX, toY));
				} else {
					animatorList.addAll(createFlyingIcons(layout, icon, toX + 135 - 5, toY - i * 45, toX, toY));
				}
			}
		}
		return animatorList;
	}

	/**
	 * Combines 10 top, 24 outline and 15 bottom icons, so 49 views are added and play as one set.
	 */
	private static void animateComposite(RelativeLayout layout, Drawable icon) {
		List<Animator> animatorList = new ArrayList<Animator>();
		animatorList.addAll(buildTopIcons(layout, icon));
		animatorList.addAll(buildShiftedOutlineIcons(layout, icon));
		animatorList.addAll(buildBottomIcons(layout, icon));
		playAnimatorsDefault(animatorList, layout);
	}

	/**
	 * Builds 46 icons: four pairs of short lines and two 9-icon curves, all around the layout
	 * centre.
	 */
	private static void animateWideArc(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout, 90)) / 2;
		List<Animator> animatorList = new ArrayList<Animator>();
		//-1 -2
		for (int i = 0; i < 4; i++) {
			// Two rising lines of 4, drifting 5 units outward per 40-unit step: toX-45 at toY, up
			// to toX-60 at toY-120.
			animatorList.addAll(createFlyingIcons(layout, icon,
					toX - 45 - i * (5), toY - i * 40, toX, toY));
		}
		// 1 2
		for (int i = 0; i < 4; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon,
					toX + 45 + i * (5), toY - i * 40, toX, toY));
		}
		//-3 -4
		for (int i = 0; i < 5; i++) {
			// Two lines below the centre. For example, the left one runs from toX-40 at toY+40 to
			// toX-220 at toY+200.
			animatorList.addAll(createFlyingIcons(layout, icon, toX - 90 - 45 * i + 50,
					toY + (i + 1) * 40, toX, toY));
		}
		//3 4
		for (int i = 0; i < 5; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + 90 + 45 * i - 50,
					toY + (i + 1) * 40, toX, toY));
		}
		// 5 6
		for (int i = 0; i < 5; i++) {
			// Nearly flat rows far out. For example, the right one runs from toX+270 at toY+210 to
			// toX+450 at toY+234.
			animatorList.addAll(createFlyingIcons(layout, icon,
					toX + (i + 6) * 45, toY + 240 + (i - 5) * 6, toX, toY));
		}
		// -5 -6
		for (int i = 0; i < 5; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon,
					toX - (i + 6) * 45, toY + 240 + (i - 5) * 6, toX, toY));
		}

		// Every case sets j, so a value never carries over from the previous pass. Only the first
		// icon of each side is pushed 6 further outward in x.
		int j =0;
		//左侧
		for (int i = 0; i < 9; i++) {
			int xOffset = 0;
			switch (i) {
				case 0:
					j = -55;
					xOffset = -6;
					break;
				case 1:
					j = -65;
					break;
				case 2:
					j = -70;
					break;
				case 3:
					j = -75;
					break;
				case 4:
					j = -80;
					break;
				case 5:
					j = -70;
					break;
				case 6:
					j = -60;
					break;
				case 7:
					j = -50;
					break;
				case 8:
					j = -40;
					break;
				default:
					break;
			}
			// x steps 45 outward while j bends the line. For example, i=0 gives toX-96, toY-135,
			// and i=4 gives toX-270, toY.
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i + 2) * 45 + xOffset,toY + (i - 2) * 40 + j, toX, toY));
		}

		//右侧
		for (int i = 0; i < 9; i++) {
			int xOffset = 0;
			switch (i) {
				case 0:
					j = -55;
					xOffset = 6;
					break;
				case 1:
					j = -65;
					break;
				case 2:
					j = -70;
					break;
				case 3:
					j = -75;
					break;
				case 4:
					j = -80;
					break;
				case 5:
					j = -70;
					break;
				case 6:
					j = -60;
					break;
				case 7:
					j = -50;
					break;
				case 8:
					j = -40;
					break;
				default:
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon,toX + (i + 2) * 45 + xOffset,toY + (i - 2) * 40 + j, toX, toY));
		}
		playAnimatorsDefault(animatorList, layout);
	}


	/**
	 * Builds 42 icons above the centre, raised 300 units: a V of paired icons, a split bar and two
	 * mirrored diagonals of slightly larger icons.
	 */
	private static void animateDiamondRows(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout, 90)) / 2 - dpToPx(layout,300);
		List<Animator> animatorList = new ArrayList<Animator>();
		int row_1 = 11;
		for (int i = 0; i < row_1; i++) {
			// Skipping i=4 and i=5 leaves 9 indices, each adding a left and a right icon. At i=0
			// both land on the same point, toX at toY-85.
			if (i != 4 && i != 5) {
				// Left icons use a range of 4, so they are 94 units square, while the right ones
				// are 90.
				animatorList.addAll(createMovingIcon(layout, icon, toX - 25 * i, toY + (i - 1) * 55 - 30, 4, 4,toX, toY));
				animatorList.addAll(createFlyingIcons(layout, icon, toX + 25 * i, toY + (i - 1) * 55 - 30, toX, toY));
			}
		}

		int voffset_1 = 110;
		int row_2 = 13;
		for (int i = 0; i < row_2; i++) {
			if (i != 5 && i != 6 && i != 7) {
				// A bar of 10 icons at toY+100 spaced 55 apart, with a gap of three at the centre.
				animatorList.addAll(createFlyingIcons(layout, icon, toX - (i - 6) * 55, toY + voffset_1 - 10, toX, toY));
			}
		}

		int row_3 = 11;
		for (int i = 0; i < row_3; i++) {
			// Leaving out 0, 10, 4 and 5 gives 7 icons of 98 units each. Row 4 mirrors them across
			// toX.
			if (i != 0 && i != 10 && i != 4 && i != 5) {
				int offset_x = 30, offset_y = 5;
				// The last icon (i=9) is nudged to offsets 25 and -5 instead of 30 and 5.
				if (i == 9) {
					offset_x = 25;
					offset_y = -5;
				}
				animatorList.addAll(createMovingIcon(layout, icon, toX - (i - 5) * 60 + offset_x, toY + (i + 2) * 42 + offset_y,
						8, 8,toX, toY));
			}
		}

		int row_4 = 11;
		for (int i = 0; i < row_4; i++) {
			if (i != 0 && i != 10 && i != 4 && i != 5) {
				int offset_x = 30, offset_y = 5;
				if (i == 9) {
					offset_x = 25;
					offset_y = -5;
				}
				animatorList.addAll(createMovingIcon(layout, icon, toX - (5 - i) * 60 - offset_x, toY + (i + 2) * 42 + offset_y,
						8, 8,toX, toY));
			}
		}
		playAnimatorsDefault(animatorList, layout);
	}

	/**
	 * Builds 38 icons around a centre raised 100 units: a 9-icon upper arc, a 17-icon lower curve
	 * and two 6-icon side strokes.
	 */
	private static void animateArches(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth()  - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout, 90)) / 2 - dpToPx(layout,100);
		List<Animator> animatorList = new ArrayList<Animator>();
		for (int i = 0; i < 9; i++) {
			// Every index 0-8 has its own case, so the -100 default is replaced on every pass.
			// Heights dip to -70 at the middle and rise to -150 and -160 at the ends.
			int j = -100;
			switch (i) {
				case 0:
					j = -150;
					break;
				case 1:
					j = -130;
					break;
				case 2:
					j = -110;
					break;
				case 3:
					j = -90;
					break;
				case 4:
					j = -70;
					break;
				case 5:
					j = -90;
					break;
				case 6:
					j = -110;
					break;
				case 7:
					j = -130;
					break;
				case 8:
					j = -160;
					break;
				default:
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 45, toY + j, toX, toY));
		}

		int k = 0;
		// Each of the 17 indices sets k, so k=0 is only an initial value. The curve runs from toY
		// at both ends to toY+166 near the middle, 45 units apart.
		for (int i = 0; i < 17; i++) {
			switch (i) {
				case 0:
					k = -10;
					break;
				case 1:
					k = 15;
					break;
				case 2:
					k = 40;
					break;
				case 3:
					k = 70;
					break;
				case 4:
					k = 105;
					break;
				case 5:
					k = 145;
					break;
				case 6:
					k = 153;
					break;
				case 7:
					k = 156;
					break;
				case 8:
					k = 153;
					break;
				case 9:
					k = 156;
					break;
				case 10:
					k = k = 153;
					break;
				case 11:
					k = 145;
					break;
				case 12:
					k = 105;
					break;
				case 13:
					k = 70;
					break;
				case 14:
					k = 40;
					break;
				case 15:
					k = 15;
					break;
				case 16:
					k = -10;
					break;
				default:
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 8) * 45, toY + 10 + k, toX, toY));
		}

		int rightl = 0, tl = 0;
		// Left stroke from toX-215 outward. For example, i=0 gives rightl 3 and tl 30, placed at
		// toY-150, and i=4 gives toY-40.
		for (int i = 0; i < 6; i++) {
			switch (i) {
				case 0:
					rightl = 3 - i;
					tl = 30;
					break;
				case 1:
					rightl = 3 - i;
					tl = 50;
					break;
				case 2:
					rightl = 3 - i;
					tl = 60;
					break;
				case 3:
					rightl = 3 - i;
					tl = 70;
					break;
				case 4:
					rightl = 3 - i;
					tl = 80;
					break;
				case 5:
					rightl = 4 - i;
					tl = 80;
					break;
				default:
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i + 5) * 45 + 10,
					toY - rightl * 40 - tl, toX, toY));
		}

		int leftl = 0, tr = 0;
		for (int i = 0; i < 6; i++) {
			switch (i) {
				case 0:
					leftl = 3 - i;
					tr = 30;
					break;
				case 1:
					leftl = 3 - i;
					tr = 50;
					break;
				case 2:
					leftl = 3 - i;
					tr = 60;
					break;
				case 3:
					leftl = 3 - i;
					tr = 70;
					break;
				case 4:
					leftl = 3 - i;
					tr = 80;
					break;
				case 5:
					leftl = 3 - i;
					tr = 80;
					break;
				default:
					break;
			}
			// Right stroke from toX+215 outward, with the same heights as the left stroke for i=0
			// to i=4, and toY for i=5.
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i + 5) * 45 - 10,
					toY - leftl * 40 - tr, toX, toY));
		}

		playAnimatorsDefault(animatorList, layout);
	}

	private static void animateCrossBars(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth()  - 90) / 2;
		int toY = (layout.getHeight()  - 90) / 2 - 100;
		List<Animator> animatorList = new ArrayList<Animator>();

		int j;
		for (int i = 0; i < 5; i++) {
			switch (i) {
				case 0:
					j = -130;
					break;
				case 1:
					j = -140;
					break;
				case 2:
					j = -110;
					break;
				case 3:
					j = -140;
					break;
				case 4:
					j = -130;
					break;
				default:
					j = 0;
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 55, toY + j, toX, toY));
		}

		for (int i = 0; i < 5; i++) {
			switch (i) {
				case 0:
					j = 120;
					break;
				case 1:
					j = 110;
					break;
				case 2:
					j = 100;
					break;
				case 3:
					j = 110;
					break;
				case 4:
					j = 120;
					break;
				default:
					j = 0;
					break;
			}
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 2) * 55, toY + j, toX, toY));
		}

		int row_1 = 3;
		for (int i = 0; i < row_1; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i + 3) * 55, toY + (i - 2) * 50, toX, toY));
		}
		for (int i = 0; i < row_1; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX - (i + 3) * 55, toY - (i - 2) * 50, toX, toY));
		}
		for (int i = 0; i < row_1; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i + 3) * 55, toY + (i - 2) * 50, toX, toY));
		}
		for (int i = 0; i < row_1; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i + 3) * 55, toY - (i - 2) * 50, toX, toY));
		}
		int row_2 = 9;
		for (int i = 0; i < row_2; i++) {
			if (i != 0 && i != 8) {
				animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 4) * 50, toY, toX, toY));
			}
		}
		playAnimatorsDefault(animatorList, layout);
	}


	/**
	 * Builds 23 icons around a centre raised 170 units: a 15-icon diagonal with two short two-icon
	 * strokes at each end.
	 */
	private static List<Animator> buildDiagonalIcons(RelativeLayout layout, Drawable icon) {
		int toX = (layout.getWidth() - dpToPx(layout,90)) / 2;
		int toY = (layout.getHeight() - dpToPx(layout,90)) / 2 - dpToPx(layout,170);
		List<Animator> animatorList = new ArrayList<Animator>();

		int row_1 = 15;
		for (int i = 0; i < row_1; i++) {
			// The diagonal runs in 40-unit steps from toX-280, toY-280 down to toX+280, toY+280.
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 7) * 40, toY + (i - 7) * 40, toX, toY));
		}

		int row_2 = 2;
		for (int i = 0; i < row_2; i++) {
			// Near the upper-left end, two icons are pushed left by 50 and 100. The next loop
			// pushes two up by the same amounts.
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 6) * 40 - (i + 1) * 50,
					toY + (i - 6) * 40, toX, toY));
		}
		for (int i = 0; i < row_2; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i - 6) * 40,
					toY + (i - 6) * 40 - (i + 1) * 50, toX, toY));
		}

		for (int i = 0; i < row_2; i++) {
			// Past the lower-right end, two more short strokes continue beyond the diagonal's last
			// point.
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i + 7) * 40 + (i + 1) * 15,
					toY + (i + 7) * 40 - (i + 1) * 30, toX, toY));
		}
		for (int i = 0; i < row_2; i++) {
			animatorList.addAll(createFlyingIcons(layout, icon, toX + (i + 7) * 40 - (i + 1) * 20,
					toY + (i + 7) * 40 + (i + 1) * 10, toX, toY));
		}
		return animatorList;
	}

	/**
	 * Plays the 24-icon outline alone, centred on the layout.
	 */
	private static void animateOutlineAlt(RelativeLayout layout, Drawable icon) {
		List<Animator> animatorList = buildOutlineIcons(layout, icon);
		playAnimatorsDefault(animatorList, layout);
	}

	/**
	 * Plays 23 diagonal icons and the 68-icon rhombus together, adding 91 views to the layout.
	 */
	private static void animateCompositeTwo(RelativeLayout layout, Drawable icon) {
		List<Animator> animatorList = new ArrayList<Animator>();
		animatorList.addAll(buildDiagonalIcons(layout, icon));
		animatorList.addAll(buildRhombusIcons(layout, icon));
		playAnimatorsDefault(animatorList, layout);
	}
}
