package com.telnovel.game.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count shown over a corner of another view (the target). The target is wrapped in a frame in
 * its parent, at the same place and with the same layout, and the badge sits in that frame,
 * hidden until show().
 */
public class CYouBadgeView extends TextView {

    /** Corner radius of every badge's background, read when a badge is shown. */
    public static int DEFAULT_CORNER_RADIUS_DIP = 8;

    private int badgePosition = 2;
    private Integer badgeColor;

    public CYouBadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            container.addView(target);
            container.addView(this);
            parent.addView(container, index, lp);
        }
    }

    /** The badge's colour; drawn as a rounded rectangle when the badge is shown. */
    @Override
    public void setBackgroundColor(int color) {
        badgeColor = color;
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void show() {
        if (badgeColor != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(badgeColor);
            bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_CORNER_RADIUS_DIP, getResources().getDisplayMetrics()));
            setBackgroundDrawable(bg);
        }
        int gravity;
        switch (badgePosition) {
            case 1:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
