/*
 * Popup window showing a download layout with a title text and a flickering progress bar, both
 * exposed as public fields so callers can update them. It opens and closes with no animation, and
 * its click handler does nothing.
 */
package com.solrifen.xinfameibo;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.beiing.flikerprogressbar.FlikerProgressBar;

import razerdp.basepopup.BasePopupWindow;

public class DownLoadPop extends BasePopupWindow implements View.OnClickListener {
    private View popupView;
    public TextView tv_title;
    public FlikerProgressBar round_flikerbar;

    public DownLoadPop(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateContentView() {
        // tv_title and round_flikerbar are assigned only in this method, from view ids in the
        // inflated layout.
        popupView = createPopupById(R.layout.layout_downloadpop);
        tv_title = popupView.findViewById(R.id.tv_title);
        round_flikerbar = popupView.findViewById(R.id.round_flikerbar);
        return popupView;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return null;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
