package app.language;

/** Asked when the UI language changes; returns true when it takes over the change. */
public interface LanguageListener {
   boolean handleLanguageChange(String language);
}
