/*
 * Dialog that shows a caller-supplied content view and holds an arbitrary tag. createMenuDialog
 * builds a full-width, wrap-height instance in the menu dialog style, positioned by OR-ed gravity
 * flags and optionally animated.
 */
package com.sohu.qianfan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;

public class MenuDialog extends Dialog {
	private View customView;
	private Object tag;

	public void setTag(Object obj) {
		tag = obj;
	}

	public Object getTag() {
		return tag;
	}

	public void setCustomView(View customView) {
		this.customView = customView;
		setContentView(this.customView);
	}

	public View getCustomView() {
		return customView;
	}

	public MenuDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}

	public MenuDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_NEEDS_MENU_KEY is looked up by reflection
		try {
			// The flag is fetched from WindowManager.LayoutParams by name. If the field is missing
			// or inaccessible, the stack trace is printed and the dialog goes on without it.
			getWindow().addFlags(WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY")
					.getInt(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static MenuDialog createMenuDialog(Context context,
			View customContentView, int[] position, Integer animStyle) {
		MenuDialog menuDialog = new MenuDialog(context,
				R.style.menudialogStyle);
		// Must come before setCustomView, because Android rejects window features requested after
		// content is set.
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setCustomView(customContentView);

		Window window = menuDialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		if (position == null) {
			window.setGravity(Gravity.CENTER);
		} else {
			// Up to four gravity values are OR-ed together; for example {Gravity.BOTTOM,
			// Gravity.LEFT} anchors the dialog at the bottom-left. An empty array, or one longer
			// than four, falls back to CENTER.
			switch (position.length) {
			case 1:
				window.setGravity(position[0]);
				break;
			case 2:
				window.setGravity(position[0] | position[1]);
				break;
			case 3:
				window.setGravity(position[0] | position[1] | position[2]);
				break;
			case 4:
				window.setGravity(position[0] | position[1] | position[2]
						| position[3]);
				break;
			default:
				window.setGravity(Gravity.CENTER);
			}
		}

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (animStyle != null) {
			window.setWindowAnimations(animStyle);
		}
		// The width and height set on wl take effect only once written back here.
		window.setAttributes(wl);

		return menuDialog;
	}
}
