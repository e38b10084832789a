/*
 * Handles a tap on one row of a language list dialog: the tapped position, 0 through 69, picks a
 * display name and a language code, pushes them into the FrontActivity, and relabels a TextView
 * with the name in parentheses. The code goes into a static field on FrontActivity, while the name
 * and the checked position go onto the activity instance. Later, LocaleApplier's onClick reads all
 * three from there. Positions outside 0..69 change nothing. The listener keeps no state of its own
 * beyond the two references it is built with.
 */
package app.ads;

import android.content.DialogInterface;
import android.widget.TextView;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;

/**
 * As a DialogInterface.OnClickListener, which is the index of the tapped row; every case passes
 * that same number to setCheckedItem, so the stored index always equals the position.
 */
public final class LanguageItemListener implements DialogInterface.OnClickListener {
    /**
     * Receives the name and the index, and is the object the label text is read back from; the
     * code is set through the class, not this reference.
     */
    public final FrontActivity activity;
    /**
     * Label whose whole text is replaced on every handled click; its previous content is never
     * read.
     */
    public final TextView textView;

    // Stores the picked language and shows its name in parentheses
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cases are written from 69 down to 0, but a switch dispatches by value, so their order
        // has no effect; only case 0 differs, because it has no body and drops out of the switch.
        switch (which) {
            // Any position without its own case, including negatives and anything above 69, lands
            // here.
            default: {
                // Returning early leaves the name, code, index and label as they were, so an
                // unexpected position is ignored rather than reset to Afrikaans.
                return;
            }
            // Highest handled position: which 69 stores Zulu, code zu and index 69, and the label
            // becomes (Zulu).
            case 69: {
                // The name is set first because the label built below reads it back from the
                // activity.
                activity.setLanguageName("Zulu");
                // setLanguageCode is static, and LocaleApplier reads FrontActivity.languageCode,
                // so the chosen code is shared by every FrontActivity rather than held per
                // instance.
                FrontActivity.setLanguageCode("zu");
                // Stored so LocaleApplier can save it under the checkedItem key next to the name
                // and code.
                activity.setCheckedItem(69);
                // The label uses the activity's languageName field, read after the setter has run,
                // not the string literal; every case repeats these same steps.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                // setText overwrites the label outright, so repeated taps never accumulate text.
                textView.setText(builder.toString());
                // Each case returns instead of breaking, so control never falls through to the
                // Afrikaans steps placed after the switch.
                return;
            }
            // Names run alphabetically from position 0 (Africaans) to 69 (Zulu), and each case
            // number is one less than the case written above it.
            case 68: {
                activity.setLanguageName("Vietnamese");
                FrontActivity.setLanguageCode("vi");
                activity.setCheckedItem(68);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Name and code are independent literals, so editing one never updates the other;
            // which 67 gives the code ur and the label (Urdu).
            case 67: {
                activity.setLanguageName("Urdu");
                FrontActivity.setLanguageCode("ur");
                activity.setCheckedItem(67);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Inserting a language between existing ones would shift every later position, so the
            // case numbers, the setCheckedItem arguments and the rows the dialog shows must all
            // change together.
            case 66: {
                activity.setLanguageName("Ukranian");
                FrontActivity.setLanguageCode("uk");
                activity.setCheckedItem(66);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Worked trace for which 65: name Turkish, static code tr, index 65, label (Turkish).
            case 65: {
                activity.setLanguageName("Turkish");
                FrontActivity.setLanguageCode("tr");
                activity.setCheckedItem(65);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 64: {
                activity.setLanguageName("Thai");
                FrontActivity.setLanguageCode("th");
                activity.setCheckedItem(64);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 63: {
                activity.setLanguageName("Telugu");
                FrontActivity.setLanguageCode("te");
                activity.setCheckedItem(63);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 62: {
                activity.setLanguageName("Tamil");
                FrontActivity.setLanguageCode("ta");
                activity.setCheckedItem(62);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 61: {
                activity.setLanguageName("Swedish");
                FrontActivity.setLanguageCode("sv");
                activity.setCheckedItem(61);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Swahili (60) comes before Swedish (61) because the list follows the names, not the
            // codes, even though sv sorts ahead of sw.
            case 60: {
                activity.setLanguageName("Swahili");
                FrontActivity.setLanguageCode("sw");
                activity.setCheckedItem(60);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 59: {
                activity.setLanguageName("Spanish");
                FrontActivity.setLanguageCode("es");
                activity.setCheckedItem(59);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 58: {
                activity.setLanguageName("Slovenian");
                FrontActivity.setLanguageCode("sl");
                activity.setCheckedItem(58);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 57: {
                activity.setLanguageName("Slovak");
                FrontActivity.setLanguageCode("sk");
                activity.setCheckedItem(57);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // This name literal ends with a space, and the label reads the stored name, so the
            // view shows (Sinhala ) with the space kept before the closing parenthesis.
            case 56: {
                activity.setLanguageName("Sinhala ");
                FrontActivity.setLanguageCode("si");
                activity.setCheckedItem(56);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 55: {
                activity.setLanguageName("Serbian");
                FrontActivity.setLanguageCode("sr");
                activity.setCheckedItem(55);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 54: {
                activity.setLanguageName("Russian");
                FrontActivity.setLanguageCode("ru");
                activity.setCheckedItem(54);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 53: {
                activity.setLanguageName("Romanian");
                FrontActivity.setLanguageCode("ro");
                activity.setCheckedItem(53);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Punjabi at 52 is also stored with a trailing space, and that space is carried into
            // the languageName value LocaleApplier saves.
            case 52: {
                activity.setLanguageName("Punjabi ");
                FrontActivity.setLanguageCode("pa");
                activity.setCheckedItem(52);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 51: {
                activity.setLanguageName("Portugese");
                FrontActivity.setLanguageCode("pt");
                activity.setCheckedItem(51);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 50: {
                activity.setLanguageName("Polish");
                FrontActivity.setLanguageCode("pl");
                activity.setCheckedItem(50);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Persian maps to fa, so no code is derived from its name; each code is a fixed
            // literal chosen per case.
            case 49: {
                activity.setLanguageName("Persian");
                FrontActivity.setLanguageCode("fa");
                activity.setCheckedItem(49);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 48: {
                activity.setLanguageName("Norwegian");
                FrontActivity.setLanguageCode("no");
                activity.setCheckedItem(48);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 47: {
                activity.setLanguageName("Nepali");
                FrontActivity.setLanguageCode("ne");
                activity.setCheckedItem(47);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 46: {
                activity.setLanguageName("Mongolian");
                FrontActivity.setLanguageCode("mn");
                activity.setCheckedItem(46);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 45: {
                activity.setLanguageName("Marathi ");
                FrontActivity.setLanguageCode("mr");
                activity.setCheckedItem(45);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Malay (43) sorts before Malayalam (44) because it is a prefix of it; their codes, ms
            // and ml, are unrelated to that order.
            case 44: {
                activity.setLanguageName("Malayalam ");
                FrontActivity.setLanguageCode("ml");
                activity.setCheckedItem(44);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 43: {
                activity.setLanguageName("Malay");
                FrontActivity.setLanguageCode("ms");
                activity.setCheckedItem(43);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 42: {
                activity.setLanguageName("Macedonian");
                FrontActivity.setLanguageCode("mk");
                activity.setCheckedItem(42);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 41: {
                activity.setLanguageName("Lithuanian");
                FrontActivity.setLanguageCode("lt");
                activity.setCheckedItem(41);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 40: {
                activity.setLanguageName("Latvian");
                FrontActivity.setLanguageCode("lv");
                activity.setCheckedItem(40);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 39: {
                activity.setLanguageName("Lao");
                FrontActivity.setLanguageCode("lo");
                activity.setCheckedItem(39);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 38: {
                activity.setLanguageName("Kyrgyz");
                FrontActivity.setLanguageCode("ky");
                activity.setCheckedItem(38);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 37: {
                activity.setLanguageName("Korean");
                FrontActivity.setLanguageCode("ko");
                activity.setCheckedItem(37);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Khmer and Kazakh are written with several trailing spaces, giving labels such as
            // (Khmer   ); the same padded text is what gets persisted as the name.
            case 36: {
                activity.setLanguageName("Khmer   ");
                FrontActivity.setLanguageCode("km");
                activity.setCheckedItem(36);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 35: {
                activity.setLanguageName("Kazakh  ");
                FrontActivity.setLanguageCode("kk");
                activity.setCheckedItem(35);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 34: {
                activity.setLanguageName("Kannada ");
                FrontActivity.setLanguageCode("kn");
                activity.setCheckedItem(34);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Tracing which 33: name Japanese, code ja, index 33; the TextView reads (Japanese).
            case 33: {
                activity.setLanguageName("Japanese");
                FrontActivity.setLanguageCode("ja");
                activity.setCheckedItem(33);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 32: {
                activity.setLanguageName("Italian");
                FrontActivity.setLanguageCode("it");
                activity.setCheckedItem(32);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Indonesian stores in, and Hebrew below stores iw; whatever string is set here is
            // handed unchanged to new Locale in LocaleApplier.
            case 31: {
                activity.setLanguageName("Indonesian");
                FrontActivity.setLanguageCode("in");
                activity.setCheckedItem(31);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 30: {
                activity.setLanguageName("Icelandic");
                FrontActivity.setLanguageCode("is");
                activity.setCheckedItem(30);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 29: {
                activity.setLanguageName("Hungarian");
                FrontActivity.setLanguageCode("hu");
                activity.setCheckedItem(29);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 28: {
                activity.setLanguageName("Hindi");
                FrontActivity.setLanguageCode("hi");
                activity.setCheckedItem(28);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 27: {
                activity.setLanguageName("Hebrew");
                FrontActivity.setLanguageCode("iw");
                activity.setCheckedItem(27);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 26: {
                activity.setLanguageName("Gujarati ");
                FrontActivity.setLanguageCode("gu");
                activity.setCheckedItem(26);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 25: {
                activity.setLanguageName("Greek");
                FrontActivity.setLanguageCode("el");
                activity.setCheckedItem(25);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 24: {
                activity.setLanguageName("German");
                FrontActivity.setLanguageCode("de");
                activity.setCheckedItem(24);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 23: {
                activity.setLanguageName("Georgian");
                FrontActivity.setLanguageCode("ka");
                activity.setCheckedItem(23);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Galician's name also ends in a space, so its label is (Galician ).
            case 22: {
                activity.setLanguageName("Galician ");
                FrontActivity.setLanguageCode("gl");
                activity.setCheckedItem(22);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 21: {
                activity.setLanguageName("French");
                FrontActivity.setLanguageCode("fr");
                activity.setCheckedItem(21);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 20: {
                activity.setLanguageName("Finnish");
                FrontActivity.setLanguageCode("fi");
                activity.setCheckedItem(20);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // The only case with a three-letter code, fil; the static field holds whatever string
            // it is given.
            case 19: {
                activity.setLanguageName("Filipino");
                FrontActivity.setLanguageCode("fil");
                activity.setCheckedItem(19);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 18: {
                activity.setLanguageName("Estonian");
                FrontActivity.setLanguageCode("et");
                activity.setCheckedItem(18);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // The only case that stores an empty code. The name already contains parentheses, so
            // the label shows them nested, as (English(US)).
            case 17: {
                activity.setLanguageName("English(US)");
                FrontActivity.setLanguageCode("");
                activity.setCheckedItem(17);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 16: {
                activity.setLanguageName("Dutch");
                FrontActivity.setLanguageCode("nl");
                activity.setCheckedItem(16);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 15: {
                activity.setLanguageName("Danish");
                FrontActivity.setLanguageCode("da");
                activity.setCheckedItem(15);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 14: {
                activity.setLanguageName("Czesh");
                FrontActivity.setLanguageCode("cs");
                activity.setCheckedItem(14);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 13: {
                activity.setLanguageName("Croatian");
                FrontActivity.setLanguageCode("hr");
                activity.setCheckedItem(13);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Both Chinese entries, 12 here and 11 below, store zh. LocaleApplier builds its
            // Locale from the code alone, so both apply the same locale and differ only in the
            // saved name and index.
            case 12: {
                // This label becomes (Chinese(Traditional)), again with nested parentheses.
                activity.setLanguageName("Chinese(Traditional)");
                FrontActivity.setLanguageCode("zh");
                activity.setCheckedItem(12);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 11: {
                activity.setLanguageName("Chinese(Simplified)");
                FrontActivity.setLanguageCode("zh");
                activity.setCheckedItem(11);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 10: {
                activity.setLanguageName("Catalan ");
                FrontActivity.setLanguageCode("ca");
                activity.setCheckedItem(10);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 9: {
                activity.setLanguageName("Burmese");
                FrontActivity.setLanguageCode("my");
                activity.setCheckedItem(9);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 8: {
                activity.setLanguageName("Bulgarian");
                FrontActivity.setLanguageCode("bg");
                activity.setCheckedItem(8);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 7: {
                activity.setLanguageName("Belarusian");
                FrontActivity.setLanguageCode("be");
                activity.setCheckedItem(7);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 6: {
                activity.setLanguageName("Basque ");
                FrontActivity.setLanguageCode("eu");
                activity.setCheckedItem(6);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 5: {
                activity.setLanguageName("Azerbaijani");
                FrontActivity.setLanguageCode("az");
                activity.setCheckedItem(5);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 4: {
                activity.setLanguageName("Armenian");
                FrontActivity.setLanguageCode("hy");
                activity.setCheckedItem(4);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 3: {
                activity.setLanguageName("Arabic");
                FrontActivity.setLanguageCode("ar");
                activity.setCheckedItem(3);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            case 2: {
                activity.setLanguageName("Amharic ");
                FrontActivity.setLanguageCode("am");
                activity.setCheckedItem(2);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Position 1 is the last case with its own body; position 0 is handled after the
            // switch.
            case 1: {
                activity.setLanguageName("Albanian ");
                FrontActivity.setLanguageCode("sq");
                activity.setCheckedItem(1);
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(activity.languageName);
                builder.append(")");
                textView.setText(builder.toString());
                return;
            }
            // Case 0 has no body and is the last label, so it leaves the switch and execution
            // continues into the steps below; no other case reaches them, because each one
            // returns.
            case 0:
        }
        // Reached only for which 0: stores the name exactly as written, code af and index 0, and
        // the label becomes (Africaans).
        activity.setLanguageName("Africaans");
        FrontActivity.setLanguageCode("af");
        activity.setCheckedItem(0);
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(activity.languageName);
        builder.append(")");
        textView.setText(builder.toString());
    }

    /**
     * Both references are final, so a listener stays tied to one activity and one label for its
     * whole life.
     */
    public LanguageItemListener(FrontActivity frontActivity, TextView textView) {
        activity = frontActivity;
        this.textView = textView;
    }
}
