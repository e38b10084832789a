/*
 * Stand-in for the drawer-behavior library, which is not served here: a DrawerLayout that, as the
 * drawer of a gravity slides open, scales the content toward a set scale, lifts it to a set
 * elevation and rounds its corners to a set radius, and draws that drawer's own scrim colour.
 */
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

public class Advance3DDrawerLayout extends DrawerLayout {

    /** What DrawerLayout draws over the content when nothing else is set. */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    /** Settings by the gravity they were given for. */
    private final Map<Integer, DrawerSettings> settings = new HashMap<>();
    /** Corner radius the content is clipped to now, in pixels. */
    private float contentRadius;

    private final ViewOutlineProvider roundedOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            if (contentRadius > 0f) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), contentRadius);
            } else {
                ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
            }
        }
    };

    public Advance3DDrawerLayout(Context context) {
        this(context, null);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                applySlide(drawerView, slideOffset);
            }
        });
    }

    /** The content's scale when the drawer of the gravity is fully open (1 keeps its size). */
    public void setViewScale(int gravity, float scale) {
        settingsOf(gravity).scale = scale;
    }

    /** The content's elevation, in pixels, when the drawer of the gravity is fully open. */
    public void setViewElevation(int gravity, float elevation) {
        settingsOf(gravity).elevation = elevation;
    }

    /** The content's corner radius, in pixels, when the drawer of the gravity is fully open. */
    public void setRadius(int gravity, float radius) {
        settingsOf(gravity).radius = radius;
    }

    /** What is drawn over the content while the drawer of the gravity is out (transparent: none). */
    public void setViewScrimColor(int gravity, int color) {
        settingsOf(gravity).scrimColor = color;
    }

    private DrawerSettings settingsOf(int gravity) {
        DrawerSettings drawerSettings = settings.get(gravity);
        if (drawerSettings == null) {
            drawerSettings = new DrawerSettings();
            settings.put(gravity, drawerSettings);
        }
        return drawerSettings;
    }

    private void applySlide(View drawerView, float slideOffset) {
        int side = absoluteSide(((LayoutParams) drawerView.getLayoutParams()).gravity);
        DrawerSettings drawerSettings = null;
        for (Map.Entry<Integer, DrawerSettings> entry : settings.entrySet()) {
            if (absoluteSide(entry.getKey()) == side) {
                drawerSettings = entry.getValue();
            }
        }
        super.setScrimColor(drawerSettings != null && drawerSettings.scrimColor != null
                ? drawerSettings.scrimColor : DEFAULT_SCRIM_COLOR);

        View content = contentView();
        if (drawerSettings == null || content == null) {
            return;
        }
        float scale = 1f - (1f - drawerSettings.scale) * slideOffset;
        content.setScaleX(scale);
        content.setScaleY(scale);
        content.setElevation(drawerSettings.elevation * slideOffset);
        contentRadius = drawerSettings.radius * slideOffset;
        if (content.getOutlineProvider() != roundedOutline) {
            content.setOutlineProvider(roundedOutline);
        }
        content.setClipToOutline(contentRadius > 0f);
        content.invalidateOutline();
    }

    /** The child that is no drawer. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    private int absoluteSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private static final class DrawerSettings {
        float scale = 1f;
        float elevation;
        float radius;
        Integer scrimColor;
    }
}
