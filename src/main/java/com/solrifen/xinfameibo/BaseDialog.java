/*
 * Dialog that uses the given layout as its content and never closes on an outside touch. It closes
 * on the back key only when it was built with canCancel true.
 */
package com.solrifen.xinfameibo;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    private int res;
    private boolean canCancel;

    public BaseDialog(Context context, int theme, int layoutRes, boolean canCancel) {
        super(context, theme);
        setContentView(layoutRes);
        this.res = layoutRes;
        this.canCancel = canCancel;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The back key closes the dialog only when canCancel is true.
        if (!canCancel) return;
        super.onBackPressed();
    }
}
