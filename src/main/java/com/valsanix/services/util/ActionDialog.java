package com.valsanix.services.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

public class ActionDialog {

    /**
     * Show warning dialog and block until the user picks a button; "Exit" kills the process.
     * Must not be invoked on the UI thread, since the calling thread blocks while the dialog is shown there.
     */
    public static void showWarningDialg(final Activity context, final String title, final String message) {
        // The listener notifies the same Activity object this thread waits on, so both must use
        // context.
        final ClickListener listener = new ClickListener(context);
        context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                // Not cancelable: a dismissal without a button press would leave the waiting
                // thread blocked.
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", listener);
                builder.setNegativeButton("Exit", listener);
                builder.show();
            }
        });
        waitForUserChoice(context, listener);
        // Retry just returns to the caller, which decides what to retry.
        if (listener.getButtonId().intValue() == DialogInterface.BUTTON_NEGATIVE) {
            Process.killProcess(Process.myPid());
        }
    }

    private static void waitForUserChoice(final Activity activity, final ClickListener listener) {
        // Loops until a button is recorded, so a wakeup from any other notify on the activity does
        // not end the wait. Interrupts are ignored as well. The button is checked under the lock,
        // so a press before the wait is not missed.
        do {
            try {
                synchronized(activity) {
                     if (listener.getButtonId() == null)
                         activity.wait();
                }
            } catch (InterruptedException e) {
                //do nothing;
            }
        } while(listener.getButtonId() == null);
    }

    private static class ClickListener implements DialogInterface.OnClickListener {
        /**
         * Volatile so that the waiting thread sees the value written on the UI thread.
         */
        private volatile Integer buttonId = null;
        private Context context;

        public ClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            this.buttonId = id;
            synchronized(context) {
                context.notifyAll();
            }
        }

        public Integer getButtonId() {
            return buttonId;
        }
    }

}
