/*
 * Shows alert dialogs through a fluent builder. The warning and error dialogs just show a title
 * and text. The callback kinds share withCallBack, which returns the dialog unshown so that
 * infoWithCallBackTwo can add its cancel button before calling show.
 */
package com.example.issemym.helpers.message;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.issemym.common.BaseCallback;
import com.example.issemym.common.OnTaskCompleted;
import com.example.issemym.models.requests.Request;

/**
 * The app's alert dialogs. Those with a callback can only be left through their buttons: confirm
 * calls the callback given (with a null result), cancel the second one where there is one.
 */
public class Message {

    public static void warning(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setContentText(message).show();
    }

    public static void error(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(title).setContentText(message).show();
    }

    public static void errorWithCallBack(Context context, String title, String message, BaseCallback<Request> callback) {
        withCallBack(context, SweetAlertDialog.ERROR_TYPE, title, message, callback).show();
    }

    public static void infoWithCallBack(Context context, String title, String message, BaseCallback<Request> callback) {
        withCallBack(context, SweetAlertDialog.NORMAL_TYPE, title, message, callback).show();
    }

    public static void infoWithCallBackTwo(Context context, String title, String message,
                                           BaseCallback<Request> onConfirm, BaseCallback<Request> onCancel) {
        withCallBack(context, SweetAlertDialog.NORMAL_TYPE, title, message, onConfirm)
                .setCancelText("No")
                .setCancelClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    // onCancel is only read when the button is tapped, so a null one fails then,
                    // not when the dialog is built.
                    onCancel.onResult((Request) null);
                })
                .show();
    }

    /**
     * Takes the message before the title, unlike the other methods; the confirm button keeps the
     * builder's default text, since no confirm text is set.
     */
    public static void infoWithTaskCompleted(Context context, String message, String title, OnTaskCompleted task) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    task.onTaskCompleted();
                });
        // Called after the builder chain because setCancelable returns void; back presses and
        // outside taps then leave the dialog open.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the dialog unshown, so each caller must call show after adding anything more.
     */
    private static SweetAlertDialog withCallBack(Context context, int type, String title, String message,
                                                 BaseCallback<Request> callback) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("Si")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    // The cast to Request fixes the argument type of the onResult call.
                    callback.onResult((Request) null);
                });
        dialog.setCancelable(false);
        return dialog;
    }
}
