/*
 * Toggles a footer button bar with two animations, using the bar's own visibility as the open or
 * closed state. setup must run after the activity's content view is set. It loads both animations,
 * shows the menu icon, hides the bar and wires the ft_menu button to start whichever animation
 * fits.
 */
package app.velrefen.db;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import gmin.app.velrefen.R;

public class FooterMenuAnimator
{
    private Animation showAnimation, hideAnimation;


    public void setup(final Activity activity)
    {

        showAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_ft_btns_out);
        // The bar is made visible as soon as the show animation starts, so it is seen while
        // moving; the icon switches only at the end.
        showAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                activity.findViewById(R.id.footer_btns_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                ((ImageButton)activity.findViewById(R.id.ft_menu)).setImageResource(ThemeHelper.resolveStyleResId(activity, R.attr.fotterMenuRoundHide_ico));
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        hideAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_ft_btns_in);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                activity.findViewById(R.id.footer_btns_layout).setVisibility(View.INVISIBLE);
                ((ImageButton)activity.findViewById(R.id.ft_menu)).setImageResource(ThemeHelper.resolveStyleResId(activity, R.attr.fotterMenuRoundMenu_ico));
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        ((ImageButton)activity.findViewById(R.id.ft_menu)).setImageResource(ThemeHelper.resolveStyleResId(activity, R.attr.fotterMenuRoundMenu_ico));
        activity.findViewById(R.id.footer_btns_layout).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.ft_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only INVISIBLE counts as closed. The bar stays VISIBLE during both animations
                // until the hide animation ends, so a tap while either one runs starts hiding
                // again.
                if (activity.findViewById(R.id.footer_btns_layout).getVisibility() == View.INVISIBLE)
                    activity.findViewById(R.id.footer_btns_layout).startAnimation(showAnimation);
                else
                    activity.findViewById(R.id.footer_btns_layout).startAnimation(hideAnimation);
            }
        });
    }
}
