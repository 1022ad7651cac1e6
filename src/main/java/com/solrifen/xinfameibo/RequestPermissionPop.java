/*
 * Popup built from the same permission_pop layout as the reject popup, with animations turned off
 * by returning null from both animation factories. Its public confirm and content text views let
 * callers fill in the wording, and a tap on the confirm view is routed to onClick.
 */
package com.solrifen.xinfameibo;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

public class RequestPermissionPop extends BasePopupWindow implements View.OnClickListener {

    private View popupView;

    public RequestPermissionPop(Activity context) {
        super(context);

    }

    @Override
    protected Animation onCreateShowAnimation() {
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /**
     * Filled from the inflated layout in onCreateContentView and null until it runs.
     */
    public TextView tv_Determine;
    public TextView tv_content;

    @Override
    public View onCreateContentView() {

        popupView = createPopupById(R.layout.permission_pop);

        tv_Determine = popupView.findViewById(R.id.tv_Determine);
        tv_content = popupView.findViewById(R.id.tv_content);
        setViewClickListener(this, tv_Determine);

        return popupView;
    }

    @Override
    public void onClick(View v) {

    }
}
