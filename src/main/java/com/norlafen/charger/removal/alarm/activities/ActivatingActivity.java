/*
 * Shows a confirmation screen after one of three alarms is switched on, and takes its title,
 * message and picture from the launching Intent. onCreate looks up six views and stores them in
 * fields. It then gives the window transparent system bars over a drawable background and wires
 * the home button, the back button and the back image to ActivatingClickListener with action codes
 * 0, 1 and 2. Last, it checks three string extras in turn. Each extra counts only when its value
 * equals its own key, and each match rewrites the same title, message and image views.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlafen.charger.removal.alarm.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each view field starts null and is filled once in onCreate; the checks below treat a null field
 * as an uninitialized property and throw.
 */
public final class ActivatingActivity extends AppCompatActivity {
    /**
     * Message text whose wording and visibility are set only when one of the three extras matches;
     * otherwise it keeps what the layout gives it.
     */
    public TextView activatedText;
    public Button backButton;
    public Button homeButton;
    public ImageView backImage;
    /**
     * Picture whose background drawable is swapped for the matched extra and then made visible.
     */
    public ImageView batteryImage;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activating);
        // Each lookup is checked before the cast, so a layout missing one of these ids fails here
        // with a NullPointerException that carries the lookup text, rather than later at first
        // use; a view of the wrong type fails at the cast.
        View findViewById = findViewById(R.id.activated);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.activated)");
        activatedText = (TextView) findViewById;

        View findViewById2 = findViewById(R.id.pagetitle);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.pagetitle)");
        titleView = (TextView) findViewById2;

        View findViewById3 = findViewById(R.id.activatedimagefullbattery);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.activatedimagefullbattery)");
        batteryImage = (ImageView) findViewById3;

        View findViewById4 = findViewById(R.id.btn_home_activatedscreeen);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.btn_home_activatedscreeen)");
        homeButton = (Button) findViewById4;

        View findViewById5 = findViewById(R.id.btn_activatedscreeen);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.btn_activatedscreeen)");
        backButton = (Button) findViewById5;

        View findViewById6 = findViewById(R.id.btnBack);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.btnBack)");
        backImage = (ImageView) findViewById6;

        // Set transparent status bar and navigation bar
        Intrinsics.checkNotNullParameter(this, "activity");
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.activatingbtnborders);

        // The status and navigation bar colors set below take effect only while the window draws
        // the system bar backgrounds, so this flag has to be added before those colors matter.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Set the transparent system bars
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        window.setBackgroundDrawable(background);
        // Listeners are attached in a fixed nested order: a null home button throws before the
        // back button is touched, and so on inward, with each throw naming the missing property.
        Button button = this.homeButton;
        if (button != null) {
            // Action 0 opens FrontActivity and finishes this screen; actions 1 and 2 both run the
            // back-press dispatcher, so the back button and the back image behave the same.
            button.setOnClickListener(new ActivatingClickListener(0, this));
            Button button2 = this.backButton;
            if (button2 != null) {
                button2.setOnClickListener(new ActivatingClickListener(1, this));
                ImageView imageView = this.backImage;
                if (imageView != null) {
                    imageView.setOnClickListener(new ActivatingClickListener(2, this));
                    // getStringExtra returns null when the extra is absent, and areEqual(null,
                    // key) is false, so this block runs only when the value is exactly the key
                    // string. The three checks are separate ifs, not else-ifs: an Intent that
                    // carries both ChargerAlertActivation and handsfree_activation ends up with
                    // the handsfree title, text and image, because that block runs last. With no
                    // matching extra, the views keep their layout state.
                    if (Intrinsics.areEqual(getIntent().getStringExtra("ChargerAlertActivation"), "ChargerAlertActivation")) {
                        TextView textView = this.titleView;
                        if (textView != null) {
                            textView.setText(R.string.charger_alarm);
                            TextView textView2 = this.activatedText;
                            if (textView2 != null) {
                                textView2.setText(R.string.charger_activated);
                                TextView textView3 = this.activatedText;
                                if (textView3 != null) {
                                    textView3.setVisibility(View.VISIBLE);
                                    ImageView imageView2 = this.batteryImage;
                                    if (imageView2 != null) {
                                        // setBackgroundResource sets the view background, not its
                                        // image source, so any src given in the layout draws on
                                        // top of this drawable.
                                        imageView2.setBackgroundResource(R.drawable.charger_connected);
                                        ImageView imageView3 = this.batteryImage;
                                        if (imageView3 != null) {
                                            imageView3.setVisibility(View.VISIBLE);
                                        } else {
                                            // Reached only when the field is null; the Intrinsics
                                            // call throws UninitializedPropertyAccessException
                                            // naming the property, so the throw null after it
                                            // never runs.
                                            Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("activated");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("activated");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("textviewtitle");
                            throw null;
                        }
                    }

                    // Same pattern for the full-battery screen; because it runs after the charger
                    // check, it overrides that check's title, text and image when both extras are
                    // present.
                    if (Intrinsics.areEqual(getIntent().getStringExtra("FullbatteryAlarm"), "FullbatteryAlarm")) {
                        TextView textView4 = this.titleView;
                        if (textView4 != null) {
                            textView4.setText(R.string.activate_full_battery_alarm);
                            TextView textView5 = this.activatedText;
                            if (textView5 != null) {
                                textView5.setText(R.string.full_battery_activated);
                                TextView textView6 = this.activatedText;
                                if (textView6 != null) {
                                    textView6.setVisibility(View.VISIBLE);
                                    ImageView imageView4 = this.batteryImage;
                                    if (imageView4 != null) {
                                        imageView4.setBackgroundResource(R.drawable.full_battery);
                                        ImageView imageView5 = this.batteryImage;
                                        if (imageView5 != null) {
                                            imageView5.setVisibility(View.VISIBLE);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("activated");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("activated");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("textviewtitle");
                            throw null;
                        }
                    }

                    // Runs last, so its title, text and image win whenever its extra is present,
                    // whatever the other two extras hold.
                    if (Intrinsics.areEqual(getIntent().getStringExtra("handsfree_activation"), "handsfree_activation")) {
                        TextView textView7 = this.titleView;
                        if (textView7 != null) {
                            textView7.setText(R.string.handsfree_removal);
                            TextView textView8 = this.activatedText;
                            if (textView8 != null) {
                                textView8.setText(R.string.handsfree_activated);
                                TextView textView9 = this.activatedText;
                                if (textView9 != null) {
                                    textView9.setVisibility(View.VISIBLE);
                                    ImageView imageView6 = this.batteryImage;
                                    if (imageView6 != null) {
                                        imageView6.setBackgroundResource(R.drawable.handsfree_removal);
                                        ImageView imageView7 = this.batteryImage;
                                        if (imageView7 != null) {
                                            imageView7.setVisibility(View.VISIBLE);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("activatedimagefullbattery");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("activated");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("activated");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("textviewtitle");
                            throw null;
                        }
                    }
                } else {
                    // The names passed in these outer throws show which of the three click targets
                    // was null.
                    Intrinsics.throwUninitializedPropertyAccessException("btnback");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnbackactivity");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnhomeactivity");
            throw null;
        }
    }
}
