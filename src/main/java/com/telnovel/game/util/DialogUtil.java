package com.telnovel.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain alert dialogs whose buttons report to a CustomDialogCallBack; every button dismisses.
 */
public class DialogUtil {

    public interface CustomDialogCallBack {
        void OkClick();

        void CancelClick();
    }

    /**
     * okText button → OkClick, cancelText button → CancelClick.
     */
    public static Dialog createCommonDialog(Context context, final CustomDialogCallBack callBack,
            String title, String msg, String okText, String cancelText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.OkClick();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.CancelClick();
                    }
                })
                .create();
    }

    /**
     * One button with the given text → OkClick.
     */
    public static Dialog createSingleButtonDialog(Context context, final CustomDialogCallBack callBack,
            String title, String msg, String text) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.OkClick();
                    }
                })
                .create();
    }
}
