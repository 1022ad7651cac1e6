package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): the members the app's popups
 * use, over android.widget.PopupWindow.
 */
public abstract class BasePopupWindow {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow window;
    private final View contentView;
    private OnDismissListener onDismissListener;
    private boolean showing;

    /** Builds the content at once through onCreateContentView(). */
    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every dismissal (dismiss(), back key, outside touch) ends here.
        window.setOnDismissListener(this::dismissed);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Shows the popup over the activity's decor view. Counts as showing at once; while the decor
     * view has no window token yet the show is posted until it is attached.
     */
    public void showPopupWindow() {
        if (showing) {
            return;
        }
        showing = true;
        final View decor = ((Activity) context).getWindow().getDecorView();
        Runnable show = () -> {
            if (!showing || window.isShowing()) {
                return;
            }
            try {
                window.showAtLocation(decor, Gravity.CENTER, 0, 0);
                Animation in = onCreateShowAnimation();
                if (in != null) {
                    contentView.startAnimation(in);
                }
            } catch (RuntimeException e) {
                // No usable window (e.g. the activity is finishing): stays counted as showing.
            }
        };
        if (decor.getWindowToken() != null) {
            show.run();
        } else {
            decor.post(show);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        Animation out = window.isShowing() ? onCreateDismissAnimation() : null;
        if (out == null) {
            close();
        } else {
            contentView.startAnimation(out);
            contentView.postDelayed(this::close, out.getDuration());
        }
    }

    private void close() {
        if (window.isShowing()) {
            window.dismiss();
        } else {
            dismissed();
        }
    }

    private void dismissed() {
        if (!showing) {
            return;
        }
        showing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
