/*
 * An AlertDialog whose only button stores acceptance in UserManager, dismisses the dialog and then
 * calls the optional agree listener.
 */
package com.nj.baijiayun.module_public.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.nj.baijiayun.R;
import com.nj.baijiayun.module_public.helper.user.UserManager;

/**
 * The user agreement. It can't be cancelled: the only way on is to agree.
 */
public class AgreementDialog extends AlertDialog {

    public interface OnAgreeListener {
        void onAgree();
    }

    private OnAgreeListener onAgreeListener;

    public AgreementDialog(Context context) {
        super(context);
        setTitle(R.string.agreement_title);
        setMessage(context.getString(R.string.agreement_content));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.agreement_agree), (dialog, which) -> {
            // Stored first, so needShowAgreement returns false even if the listener fails
            // afterwards.
            UserManager.getInstance().agree();
            dismiss();
            if (onAgreeListener != null) {
                onAgreeListener.onAgree();
            }
        });
    }

    /**
     * May be set after construction, because the click handler reads the field only when the
     * button is pressed.
     */
    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }
}
