/*
 * Animates the bottom navigation view's bottom margin: on each frame of a ValueAnimator it copies
 * the current animated Integer into the view's RelativeLayout bottomMargin.
 */
package app.ads;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final BottomNavigationView navView;

    public BottomNavMarginUpdater(BottomNavigationView navView) {
        this.navView = navView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) navView.getLayoutParams();
        // Both casts rely on setup elsewhere: the animator must produce Integer values, as
        // ValueAnimator.ofInt does, and the view's parent must be a RelativeLayout.
        params.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
        // Setting the params again is what requests a new layout; changing bottomMargin alone
        // would not move the view.
        navView.setLayoutParams(params);
    }
}
