package courses;

import app.language.AppState;
import app.language.Environment;
import app.platform.Actions;
import app.platform.PlatformHost;

/** Builds store links and opens links through the platform, tagged for analytics. */
public class Launcher {
   public static final String STORE_URL = System.getProperty("store.url", "http://store.example/app/");

   /** A promotion link, tagged with the course that shows it and the one it promotes. */
   public static String buildUrl(LanguageGroup group, boolean direct, String url, int courseId) {
      return url + (url.indexOf('?') < 0 ? "?" : "&") + "ref=" + AppState.getMainCourse().type + "&to=" + courseId
         + "&group=" + group.name().toLowerCase() + (direct ? "&direct=1" : "");
   }

   /** The store page of a product, for the environment's store. */
   public static String buildUrl(Environment env, boolean direct, String productId, String appKey) {
      return STORE_URL + productId + "?key=" + appKey + (env == Environment.DEVELOPMENT ? "&test=1" : "") + (direct ? "&direct=1" : "");
   }

   public static void open(String url, String trackingLabel) {
      PlatformHost.instance.getAnalytics().trackEvent("open_link", trackingLabel);
      PlatformHost.instance.openUrls(null, Actions.FOLLOW_URL, new String[] { url });
   }
}
