package app.common.util.helpers;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Small helpers the screens share: a Bundle holding one string (ad extras, analytics events) and
 * the metrics of a display (the adaptive banner's width).
 */
public final class TextBuilderHelper {
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
}
