/*
 * Stand-in for QMUIDialog of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * A plain android.app.Dialog; its MessageDialogBuilder lays out a title, a message and a row of
 * action buttons. Holds only the members this app calls.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    /**
     * The platform's default dialog theme is used, unlike QMUI, whose QMUIDialog applies its own
     * dialog style.
     */
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageDialogBuilder setTitle(@StringRes int resId) {
            return setTitle(mContext.getString(resId));
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            return addAction(0, text, QMUIDialogAction.ACTION_PROP_NEUTRAL, listener);
        }

        /** iconRes 0 means no icon. */
        public MessageDialogBuilder addAction(int iconRes, CharSequence text, int prop, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(iconRes, text, prop, listener));
            return this;
        }

        /** Builds the dialog, shows it at 85% of the screen width and returns it. */
        public QMUIDialog show() {
            QMUIDialog dialog = new QMUIDialog(mContext);
            int padding = QMUIDisplayHelper.dp2px(mContext, 24);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(0, padding, 0, QMUIDisplayHelper.dp2px(mContext, 8));
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(padding, 0, padding, QMUIDisplayHelper.dp2px(mContext, 12));
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(15);
                message.setPadding(padding, 0, padding, QMUIDisplayHelper.dp2px(mContext, 12));
                root.addView(message);
            }
            LinearLayout actions = new LinearLayout(mContext);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            actions.setGravity(Gravity.END);
            actions.setPadding(QMUIDisplayHelper.dp2px(mContext, 8), 0, QMUIDisplayHelper.dp2px(mContext, 8), 0);
            for (int i = 0; i < mActions.size(); i++) {
                actions.addView(mActions.get(i).buildActionView(mContext, dialog, i));
            }
            root.addView(actions);

            dialog.setContentView(root);
            dialog.show();
            dialog.getWindow().setLayout((int) (QMUIDisplayHelper.getScreenWidth(mContext) * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
