/*
 * Builder collects the title, the message and up to two button texts with their listeners.
 * create() builds the dialog in the R.style.Dialog theme. setButton wires each button so a click
 * goes to its listener with the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code, or dismisses the
 * dialog when no listener was given.
 */
package com.cynerex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynerex.R;

/**
 * The app's dialog. With a title or message, Builder.create() lays out dialog_normal_layout with its
 * buttons; with nothing set it gives an empty dialog for the caller's own content view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Only when both are null is the dialog returned bare. If just one is set, the other
            // TextView gets null text and shows empty.
            if (title == null && message == null) {
                return dialog;
            }
            // Inflated without a parent because setContentView attaches it below.
            View layout = View.inflate(context, R.layout.dialog_normal_layout, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /** A button without text is hidden; one without a listener just closes the dialog. */
        private void setButton(final Dialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button even when a listener was given.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a listener runs, the dialog stays open unless the listener closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
