package courses;

/** The language group of the UI; the cross-promotion is shown to every group but OTHER. */
public enum LanguageGroup {
   ENGLISH, OTHER
}
