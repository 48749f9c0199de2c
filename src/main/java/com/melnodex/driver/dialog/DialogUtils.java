package com.melnodex.driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows and removes the app's dialog fragments by tag.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Shows the dialog under the tag, in place of another one added under it (a new order's
     * navigation replaces the last one's); callers that keep a shown dialog look for it first.
     * The commit allows state loss, so a push that arrives while the activity is stopped does not
     * crash it.
     */
    public static void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing == dialog && dialog.isAdded()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (existing != null) {
            transaction.remove(existing);
        }
        transaction.add(dialog, tag).commitAllowingStateLoss();
    }

    public static void removeDialogFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Asks to switch the GPS on; the positive button runs onConfirm.
     */
    public static Dialog createConfirmDialog(Context context, final Runnable onConfirm) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("GPS未开启，请打开GPS定位")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
