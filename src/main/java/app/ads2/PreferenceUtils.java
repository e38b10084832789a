/*
 * Writes a boolean into the app's private shared preferences, saved asynchronously by apply.
 */
package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceUtils {
    public static final void saveBoolean(Context context, String key, Boolean value) {
        // A null context writes nothing, and a null value makes the Kotlin check throw before
        // apply, so nothing is saved.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        Intrinsics.checkNotNull(value);
        editor.putBoolean(key, value);
        editor.apply();
    }
}
