/*
 * Builds a non-cancelable dialog that explains which runtime permissions are missing and offers
 * either one button or a left/right pair. The constructor inflates the layout and picks the button
 * mode. The chained setters then fill in text and wrap click listeners so that each click
 * dismisses the dialog first. Static helpers turn permission names into a comma-joined list of
 * readable labels for the message. The show…Guide helpers for activities, platform fragments and
 * androidx fragments all funnel into showPermissionDialog, which wires the right button to
 * SettingsLauncher with a request code.
 */
package com.sohu.qianfan.base.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.sohu.qianfan.qfpermission.SettingsLauncher;

/**
 * 权限提示弹窗
 */
public class PermissionGuideDialog extends Dialog {

    /**
     * Only the buttons of the chosen mode are looked up and the others stay null, which is why the
     * text and listener setters check for null first.
     */
    public Button leftButton;
    public Button rightButton;
    public Button oneButton;
    public TextView titleView;
    public TextView messageView;

    /**
     * With isOneButton set, the two-button row is hidden and the single button shown; otherwise
     * the single button stays unbound until setOneButtonListener binds it.
     */
    public PermissionGuideDialog(@NonNull Context context, boolean isOneButton) {
        super(context, R.style.QFBaseDialog);
        setContentView(R.layout.dialog_permission_guide);
        // Back presses and outside touches don't close the dialog, so the buttons, whose wrapped
        // listeners call dismiss, are the user's way out.
        setCancelable(false);

        Window window = getWindow();
        // Without a window no views are bound, and every view field keeps its null value.
        if (window == null) return;
        titleView = window.findViewById(R.id.tv_title);
        messageView = window.findViewById(R.id.tv_message);

        if (isOneButton) {
            oneButton = window.findViewById(R.id.dialog_one_btn);
            window.findViewById(R.id.layout_two_btn).setVisibility(View.GONE);
            oneButton.setVisibility(View.VISIBLE);
        } else {
            leftButton = window.findViewById(R.id.btn_dialog_left);
            rightButton = window.findViewById(R.id.btn_dialog_right);
        }

        // 默认
        titleView.setText(R.string.permission_dialog_title);
    }

    public static PermissionGuideDialog newOneButtonDialog(@NonNull Context context) {
        return createDialog(context, true);
    }

    /**
     * Returns the dialog unshown; callers chain the setters and then call show themselves.
     */
    public static PermissionGuideDialog createDialog(@NonNull Context context, boolean isOneButton) {
        return new PermissionGuideDialog(context, isOneButton);
    }

    public PermissionGuideDialog setTitleText(@Nullable String text) {
        titleView.setText(text);
        return this;
    }

    public PermissionGuideDialog setMessageText(@Nullable String text) {
        messageView.setText(text);
        return this;
    }

    /**
     * LinkMovementMethod makes clickable spans in the message react to taps; without it the spans
     * display but do nothing when touched.
     */
    public PermissionGuideDialog setMessageSpannable(@Nullable SpannableString spannable) {
        messageView.setText(spannable);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * In one-button mode leftButton is null, so this call does nothing. The same holds for
     * setRightButtonText, and for setOneButtonText in two-button mode.
     */
    public PermissionGuideDialog setLeftButtonText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
        return this;
    }

    public PermissionGuideDialog setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
        return this;
    }

    public PermissionGuideDialog setOneButtonText(String text) {
        if (oneButton != null) {
            oneButton.setText(text);
        }
        return this;
    }

    /**
     * The wrapper dismisses the dialog before calling clickListener, so the listener runs after
     * dismissal. A null listener still leaves a button that simply closes the dialog.
     */
    public PermissionGuideDialog setLeftClickListener(final View.OnClickListener clickListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    public PermissionGuideDialog setRightClickListener(final View.OnClickListener clickListener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Unlike the other setters, this one switches a two-button dialog into one-button mode on
     * first use. It binds the single button, hides the pair and shows the single button, then
     * installs the same dismiss-then-call wrapper.
     */
    public PermissionGuideDialog setOneButtonListener(final View.OnClickListener clickListener) {
        if (oneButton == null) {
            oneButton = (Button) findViewById(R.id.dialog_one_btn);
            findViewById(R.id.layout_two_btn).setVisibility(View.GONE);
            oneButton.setVisibility(View.VISIBLE);
        }
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Fine and coarse location share one label, as do read and write external storage. Any
     * permission not listed here returns null.
     */
    public static String getPermissionLabel(@NonNull Context context, @NonNull String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permission_location);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_external_storage);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_read_phone_state);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_camera);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_record_audio);
            default:
                return null;
        }
    }

    /**
     * List form of joinPermissionLabels; the list is copied into an array and handled the same
     * way.
     */
    public static String formatPermissionLabels(@NonNull Context context, @NonNull List<String> permissions) {
        return joinPermissionLabels(context, permissions.toArray(new String[0]));
    }

    public static String joinPermissionLabels(@NonNull Context context, @NonNull String[] permissions) {
        Set<String> labelSet = new HashSet<>();
        for (String permission : permissions) {
            // Labels go into a set, so permissions that share a label, such as fine and coarse
            // location, appear once. The set has no fixed order. An unrecognised permission has
            // no label and is skipped.
            String label = getPermissionLabel(context, permission);
            if (label != null) {
                labelSet.add(label);
            }
        }
        // strip the surrounding brackets of Set.toString()
        String permissionLabels = labelSet.toString();
        // Example: CAMERA, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION yield two labels, so
        // toString gives "[A, B]" with the two in either order, and the substring keeps "A, B". An
        // empty or fully unrecognised input gives "[]", which becomes an empty string.
        return permissionLabels.substring(1, permissionLabels.length() - 1);
    }


    // *******************************
    // 													一键跳转
    // *******************************

    public static void showPermissionDialog(
            Context context,
            List<String> permissionList,
            View.OnClickListener leftClickListener,
            View.OnClickListener rightClickListener) {
        // Builds the two-button dialog and shows it at once, unlike createPermissionDialog. The
        // joined labels fill the format argument of permission_dialog_message.
        String[] permissions = permissionList.toArray(new String[0]);
        createDialog(context, false)
                .setMessageText(context.getString(R.string.permission_dialog_message, joinPermissionLabels(context, permissions)))
                .setLeftClickListener(leftClickListener)
                .setRightClickListener(rightClickListener)
                .show();
    }

    public static Dialog createOneButtonPermissionDialog(Context context, List<String> permissions, View.OnClickListener clickListener) {
        return createPermissionDialog(context, true, permissions, clickListener);
    }

    /**
     * The dialog is returned unshown. In two-button mode the left button gets a null listener, so
     * it only dismisses, and clickListener goes on the right button.
     */
    public static Dialog createPermissionDialog(Context context, boolean isOneButton, List<String> permissions, View.OnClickListener clickListener) {
        if (isOneButton) {
            return createDialog(context, true)
                    .setMessageText(context.getString(R.string.permission_dialog_message, formatPermissionLabels(context, permissions)))
                    .setOneButtonListener(clickListener);
        } else {
            return createDialog(context, false)
                    .setMessageText(context.getString(R.string.permission_dialog_message, formatPermissionLabels(context, permissions)))
                    .setLeftClickListener(null)
                    .setRightClickListener(clickListener);
        }
    }

    // activity
    public static void showActivityPermissionGuide(
            final Activity activity,
            final int requestCode,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // The right button passes activity and requestCode to SettingsLauncher after the dialog is
        // dismissed. The left button runs leftClickListener, which may be null.
        showPermissionDialog(activity, permissions, leftClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsLauncher.startSettingsFromActivity(activity, requestCode);
            }
        });
    }

    public static void showActivityPermissionGuideDefault(
            Activity activity,
            List<String> permissions) {
        // Passes no left listener, so the left button only dismisses the dialog.
        showActivityPermissionGuideWithListener(activity, permissions, null);
    }

    public static void showActivityPermissionGuideWithListener(
            Activity activity,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // The convenience variants use -1 as the request code.
        showActivityPermissionGuide(activity, -1, permissions, leftClickListener);
    }


    // fragment
    public static void showFragmentPermissionGuide(
            final Fragment fragment,
            final int requestCode,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // The fragment's activity is the context for both the strings and the dialog, so the
        // fragment must be attached when this is called.
        showPermissionDialog(fragment.getActivity(), permissions, leftClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsLauncher.startSettingsFromFragment(fragment, requestCode);
            }
        });
    }

    public static void showFragmentPermissionGuideDefault(
            Fragment fragment,
            List<String> permissions) {
        // Passes no left listener, so the left button only dismisses the dialog.
        showFragmentPermissionGuideWithListener(fragment, permissions, null);
    }

    public static void showFragmentPermissionGuideWithListener(
            Fragment fragment,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // Uses -1 as the request code, as the activity variant does.
        showFragmentPermissionGuide(fragment, -1, permissions, leftClickListener);
    }


    // androidx fragment
    public static void showAndroidxFragmentPermissionGuide(
            final androidx.fragment.app.Fragment fragment,
            final int requestCode,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // Same flow as the platform-fragment variant, but it takes the androidx fragment's context
        // and hands the fragment to startSettingsFromSupportFragment.
        showPermissionDialog(fragment.getContext(), permissions, leftClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsLauncher.startSettingsFromSupportFragment(fragment, requestCode);
            }
        });
    }

    public static void showAndroidxFragmentPermissionGuideDefault(
            androidx.fragment.app.Fragment fragment,
            List<String> permissions) {
        // Passes no left listener, so the left button only dismisses the dialog.
        showAndroidxFragmentPermissionGuideWithListener(fragment, permissions, null);
    }

    public static void showAndroidxFragmentPermissionGuideWithListener(
            androidx.fragment.app.Fragment fragment,
            List<String> permissions,
            View.OnClickListener leftClickListener) {
        // Uses -1 as the request code, like the activity and platform-fragment variants.
        showAndroidxFragmentPermissionGuide(fragment, -1, permissions, leftClickListener);
    }

}
