// Stand-in for ActionSheet (com.baoyz.actionsheet), a library that no registry serves: the sheet is
// a support DialogFragment holding an AlertDialog list of the other buttons and a cancel button,
// shown from the given FragmentManager's activity.
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The sheet shows the other titles as an AlertDialog list, with cancel as the negative button;
 * picking an item clears isCancel and reports its index, and onDismiss reports isCancel, which
 * stays true after cancel, back or an outside touch.
 */
public class ActionSheet extends DialogFragment {
    private String cancelButtonTitle;
    private String[] otherButtonTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private boolean isCancel = true;

    /**
     * The context argument is ignored.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(otherButtonTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = false;
                        listener.onOtherButtonClick(ActionSheet.this, which);
                    }
                })
                .setNegativeButton(cancelButtonTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss(this, isCancel);
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            sheet.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
