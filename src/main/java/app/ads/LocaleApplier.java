/*
 * Confirms the language selection that LanguageItemListener left on FrontActivity. The static code
 * becomes the locale, and the code, name and index are persisted under the keys languageCode,
 * languageName and checkedItem. It depends on those fields being set before it runs.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.SplashScreen;

import java.util.Locale;

public final class LocaleApplier implements DialogInterface.OnClickListener {
    public final FrontActivity activity;

    // Applies the chosen locale, saves it to both preference editors and restarts the activity
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored; the choice comes entirely from the values already stored
        // on FrontActivity.
        Locale locale = new Locale(FrontActivity.languageCode);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Each editor field is re-read and null-checked before every put, so a missing editor
        // simply skips its writes; apply runs after that editor's three puts.
        SharedPreferences.Editor editor = SplashScreen.editor;
        if (editor != null) {
            editor.putString("languageCode", FrontActivity.languageCode);
        }
        if ((editor = SplashScreen.editor) != null) {
            editor.putString("languageName", activity.languageName);
        }
        if ((editor = SplashScreen.editor) != null) {
            editor.putInt("checkedItem", activity.checkedItem);
        }
        if ((editor = SplashScreen.editor) != null) {
            editor.apply();
        }
        if ((editor = activity.prefsEditor) != null) {
            editor.putString("languageCode", FrontActivity.languageCode);
        }
        if ((editor = activity.prefsEditor) != null) {
            editor.putString("languageName", activity.languageName);
        }
        if ((editor = activity.prefsEditor) != null) {
            editor.putInt("checkedItem", activity.checkedItem);
        }
        if ((editor = activity.prefsEditor) != null) {
            editor.apply();
        }
        Intent intent = new Intent(activity, FrontActivity.class);
        // finish follows startActivity, so the old screen, built with the previous resources, is
        // closed once the new one is launched.
        activity.startActivity(intent);
        activity.finish();
    }

    public LocaleApplier(FrontActivity frontActivity) {
        activity = frontActivity;
    }
}
