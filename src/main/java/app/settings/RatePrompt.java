package app.settings;

import app.platform.PlatformHost;
import app.platform.Strings;

/**
 * One prompt's state is kept in preferences under its prefixKey: the first-launch time and the
 * don't-show-again flag.
 */
public class RatePrompt {    
  private String prefixKey;
  private String trackingCategory;
  private String trackingLabel;
  private int messageResId;
  private int titleResId;
  private RatePromptAction action;
  private long firstLaunchTime;

    public RatePrompt(String key, String category, String label, int titleResId, int messageResId, RatePromptAction action, PreferenceStore preferences) {
        trackingCategory = category;
        trackingLabel = label;
        this.messageResId = messageResId;
        this.titleResId = titleResId;
        this.action = action;
        String headerTitle = SettingsScreen.getHeaderTitle();
        // Key "Rate" uses headerTitle alone as prefix; any other key adds "key_". With headerTitle
        // "" and key "Share", the time is stored as "Share_date_firstlaunch".
        prefixKey = headerTitle + (key.equals("Rate") ? "" : key + "_");
        firstLaunchTime = preferences.getLong(prefixKey + "date_firstlaunch", 0);
        // A stored 0 means the time was never recorded, so the first construction stores the
        // current time.
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
            preferences.putLong(prefixKey + "date_firstlaunch", firstLaunchTime);
        }
    }

    /* Decides if the prompt may be shown */
    public static boolean shouldShow(String key, PreferenceStore preferences) {
        // Check if the user has previously checked the "Dont show again" checkbox
        String idPrefix = SettingsScreen.getHeaderTitle() + (key.equals("Rate") ? "" : key + "_");
        // The prefix is the constructor's prefixKey: headerTitle, then "key_" for any key but "Rate".
        if (preferences.getBoolean(idPrefix + "dont_show_again", false)) {
            return false;
        }
        return true;
    }

    /* Checks if the reminder is due (a day has passed since the stored date) */
    @SuppressWarnings("unused")
    public boolean isReminderDue(PreferenceStore preferences) {
        // Due once 86,400,000 ms (24 hours) have passed since firstLaunchTime.
        if (System.currentTimeMillis() < firstLaunchTime + 24 * 60 * 60 * 1000) {
            return false;
        }
        return true;
    }

    /* Postpone the reminder (for one more day) */
    @SuppressWarnings("unused")
    public void postponeReminder(PreferenceStore preferences) {
        // Stores now plus one day, and isReminderDue adds another day. A prompt constructed after
        // this is therefore first due 48 hours after postponing.
        preferences.putLong(prefixKey + "date_firstlaunch", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        preferences.flush();
    }

    /* Action when the user accepts the prompt */
    public void onAccept(PreferenceStore preferences) {
        // Tracks the event first, then runs the action, then sets the flag, without a flush.
        PlatformHost.instance.getAnalytics().trackEvent(trackingCategory, trackingLabel);
        action.run();
        preferences.putBoolean(prefixKey + "dont_show_again", true);
    }

    /**
     * @return the trackingLabel
     */
    public String getTrackingLabel() {
        return trackingLabel;
    }

    public String getText() {
        String text;
        // A messageResId of 0 gives the title alone; exclamation_message gives "Title. Message!";
        // any other id gives "Title Message".
        if (messageResId == 0) {
            text = PlatformHost.instance.getString(titleResId);
        } else if (messageResId == Strings.EXCLAMATION_MESSAGE) {
            text = PlatformHost.instance.getString(titleResId) + ". "
                + PlatformHost.instance.getString(messageResId) + "!";
        } else {
            text = PlatformHost.instance.getString(titleResId) + " "
                + PlatformHost.instance.getString(messageResId);
        }
        return text;
    }

    /**
     * Stores that the message should be dismissed
     */
    public void dismissForever(PreferenceStore preferences) {
        preferences.putBoolean(prefixKey + "dont_show_again", true);
    }
}
