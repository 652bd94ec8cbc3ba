/*
 * Builds the keyboard layout choice list once, during class initialization, and keeps it in the
 * static layouts field. Entries are added in the order shown, so the alphabetical choice is at
 * index 0 unless the list is later reordered. Each display text is fixed when it is built, so a
 * later language change does not alter the stored list.
 */
package app.settings;

import app.language.LanguageManager;

/**
 * Creates and stores the keyboard layout setting list.
 * Each entry pairs a displayed layout name with its layout ID,
 * "AtoZ" being the alphabetical ordering.
 */
public abstract class KeyboardLayouts {
    /**
     * SettingsProvider for the keyboard layout.
     */
    public static final BaseSetting layouts = createLayouts();

    /**
     * Each call returns a new list and leaves the static field unchanged, so picking up newer
     * translations needs a fresh call whose result the caller keeps.
     */
    public static BaseSetting createLayouts() {
        LanguageManager lm = LanguageManager.getInstance();
        PairListSetting list = new PairListSetting();
        // Display text is not translated; choosing this entry stores AtoZ under the preference
        // key.
        list.addTextEntry("A - Z", "AtoZ");
        // Display text is the translated language name, a space and the layout's letter sequence.
        // The second argument is the code saved to preferences on selection, and it is what
        // getValueIndex and getValueText match against.
        list.addTextEntry(lm.translate("en") + " QWERTY", "en");
        list.addTextEntry(lm.translate("de") + " QWERTZ", "de");
        list.addTextEntry(lm.translate("fr") + " AZERTY", "fr");
        list.addTextEntry(lm.translate("es") + " QWERTY + Ñ", "es");
        list.addTextEntry(lm.translate("ru") + " ЙЦУКЕН", "ru");
        list.addTextEntry(lm.translate("af") + " QWERTY", "af");
        list.addTextEntry(lm.translate("az") + " QÜERTY", "az");
        list.addTextEntry(lm.translate("bg") + " ЉЊЕРТЗ", "bg");
        list.addTextEntry(lm.translate("ca") + " QWERTY", "ca");
        list.addTextEntry(lm.translate("cs") + " QWERTZ", "cs");
        list.addTextEntry(lm.translate("da") + " QWERTY", "da");
        list.addTextEntry(lm.translate("el") + " ΕΡΤΥΘΙ", "el");
        list.addTextEntry(lm.translate("et") + " QWERTY", "et");
        list.addTextEntry(lm.translate("fi") + " QWERTY", "fi");
        list.addTextEntry(lm.translate("gl") + " QWERTY", "gl");
        list.addTextEntry(lm.translate("hr") + " QWERTZ", "hr");
        list.addTextEntry(lm.translate("it") + " QWERTY", "it");
        list.addTextEntry(lm.translate("lt") + " QWERTY", "lt");
        list.addTextEntry(lm.translate("lv") + " ŪGJRMV", "lv");
        list.addTextEntry(lm.translate("hu") + " QWERTZ", "hu");
        list.addTextEntry(lm.translate("nl") + " QWERTY", "nl");
        list.addTextEntry(lm.translate("no") + " QWERTY", "no");
        list.addTextEntry(lm.translate("pl") + " QWERTZ", "pl");
        list.addTextEntry(lm.translate("pt") + " QWERTY", "pt");
        list.addTextEntry(lm.translate("ro") + " QWERTY", "ro");
        list.addTextEntry(lm.translate("sh") + " QWERTZ", "sh");
        list.addTextEntry(lm.translate("sl") + " QWERTZ", "sl");
        list.addTextEntry(lm.translate("sk") + " QWERTZ", "sk");
        list.addTextEntry(lm.translate("sq") + " QWERTZ", "sq");
        list.addTextEntry(lm.translate("sr") + " ЉЊЕРТЗ", "sr");
        list.addTextEntry(lm.translate("sv") + " QWERTY", "sv");
        list.addTextEntry(lm.translate("tl") + " QWERTY", "tl");
        list.addTextEntry(lm.translate("tr") + " QWERTY", "tr");
        list.addTextEntry(lm.translate("uk") + " ЙЦУКЕН", "uk");
        return list;
    }
}
