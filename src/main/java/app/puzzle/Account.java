/*
 * Tracks the player's remote account as a single shared instance. The constructor loads the stored
 * checksums, picks a server route and hands the resulting server entries to the game service.
 * onResume sends a login when both checksums are stored and a registration otherwise. onEvent
 * handles the identification replies: it updates the profile, the stored checksums, the account
 * state and the status panel, then resets the wallet, resends unacknowledged purchases and
 * reconnects. initialize must run before getInstance returns anything but null.
 */
package app.puzzle;

import java.util.ArrayList;
import app.codec.Codec;
import app.dialog.DialogListener;
import app.dialog.DialogResult;
import app.event.EcommerceEvent;
import messaging.Message;
import app.event.EventListener;
import messaging.MessageType;
import app.event.IdentificationEvent;
import app.game.view.Screen;
import app.game.view.App;
import app.language.AppState;
import app.language.CourseInfo;
import app.language.Environment;
import courses.Launcher;
import app.loadgame.StatusPanel;
import app.platform.Actions;
import app.platform.PlatformHost;
import app.platform.StateIcons;
import app.platform.Strings;
import app.settings.GameSettings;
import app.settings.PurchaseRecord;
import app.ui.StateIcon;

public class Account implements EventListener
{
    /**
     * Callbacks fire in registration order from notifyStateChanged and notifyProfileChanged; no
     * method here removes a listener.
     */
    public interface AccountListener
    {
        void onStateChanged(int state);

        void onProfileChanged(Profile profile);
    }

    /**
     * Set once by initialize; null until then.
     */
    private static Account instance;
    private Profile profile;
    private GameService eventSink;
    private StatusPanel display;
    /**
     * The values set here are 2 (at construction, pause and resume), 1 after a failed login reply
     * and 3 after an accepted reply; getStateIcon maps each of them to an icon.
     */
    private int accountState;
    /**
     * Each route array holds host and port strings in pairs, read two at a time by the
     * constructor.
     */
    private String[] defaultServer;
    private String[] debugServer;
    private String[] devServer;
    private GameSettings store;
    private ArrayList listeners;
    /**
     * ServerEntry objects built once from the chosen route and sent to the game service.
     */
    private ArrayList servers;

    private Account(GameSettings settings, GameService sink)
    {
        this.accountState = 2;
        this.listeners = new ArrayList();
        this.servers = new ArrayList();
        this.defaultServer = new String[] { "apps.example", "9090" };
        this.devServer = new String[] { "apps.example", "9091" };
        this.debugServer = new String[] { "apps.example", "9091" };
        this.profile = new Profile();
        this.store = settings;
        this.eventSink = sink;
        // Either stored checksum may be null; onResume then registers instead of logging in.
        this.profile.primary = this.store.getExtraChecksums1();
        this.profile.secondary = this.store.getExtraChecksums2();
        this.display = new StatusPanel(this.store);
        String primaryChecksum = this.profile.primary;
        String userAgent = null;
        // Only a non-null primary checksum is decoded. A decoded value starting with "hadev"
        // selects the debug route ahead of dev mode.
        if (primaryChecksum != null)
        {
            userAgent = Codec.decode(primaryChecksum);
        }
        String[] route;
        if (userAgent != null && userAgent.startsWith("hadev"))
        {
            route = this.debugServer;
        }
        else if (AppState.devMode)
        {
            route = this.devServer;
        }
        else
        {
            route = this.defaultServer;
        }
        // Steps by two so that route[i] is the host and route[i + 1] the port. For example, {host,
        // "9090"} yields one ServerEntry with port 9090. An odd-length array would throw on the
        // last pair.
        for (int i = 0; i < route.length; i += 2)
        {
            ServerEntry entry = new ServerEntry(route[i], route[i + 1]);
            this.servers.add(entry);
        }
        // The game service gets the full server list before any login is sent.
        this.eventSink.sendItems(this.servers);
    }

    /**
     * Later calls return at once, so the settings and service passed first stay in use.
     */
    public static void initialize(GameSettings config, GameService sink)
    {
        if (instance != null)
        {
            return;
        }
        instance = new Account(config, sink);
    }

    /**
     * Shows at most one new-item screen per reply. It walks the packs in order, skipping id 1 (its
     * name serves as the follow prompt's text) and ids already in the viewed list. It records the
     * first remaining id as viewed, saves the list and shows that pack's name. For example, packs
     * [1, 7, 9] with viewed [7] show the name at index 2 and add 9. Pack names are read at the
     * same index as pack ids, so both lists must line up.
     */
    private void promptNewItem(IdentificationEvent response)
    {
        ArrayList seen = this.store.getUserMessagesViewed();
        for (int i = 0; i < response.getPacks().size(); i++)
        {
            int packId = ((Integer) response.getPacks().get(i)).intValue();
            if (packId == 1)
            {
                continue;
            }
            if (seen != null && seen.contains(Integer.valueOf(packId)))
            {
                continue;
            }
            // The stored list may be absent; it is created only when there is an id to add.
            if (seen == null)
            {
                seen = new ArrayList();
            }
            String name = (String) response.getPackNames().get(i);
            seen.add(Integer.valueOf(packId));
            this.store.setUserMessagesViewed(seen);
            App.screens.showNewItem(name);
            break;
        }
    }

    public static Account getInstance()
    {
        return instance;
    }

    private void notifyStateChanged()
    {
        int count = this.listeners.size();
        for (int i = 0; i < count; i++)
        {
            ((AccountListener) this.listeners.get(i)).onStateChanged(this.accountState);
        }
    }

    private void notifyProfileChanged()
    {
        int count = this.listeners.size();
        for (int i = 0; i < count; i++)
        {
            ((AccountListener) this.listeners.get(i)).onProfileChanged(this.profile);
        }
    }

    /**
     * Returns true only when a dialog was shown, which makes onEvent skip the new-item prompt. It
     * stays silent when the version equals the one the player chose to skip, or on the first
     * sighting, when it only records the time. It also stays silent within a day of the recorded
     * time, and while the screens are busy.
     */
    private boolean maybeShowFollowPrompt(IdentificationEvent response)
    {
        String version = response.getVersion();
        String skipped = this.store.getVersionHappyToSkip();
        if (skipped != null && skipped.equals(version))
        {
            return false;
        }
        long now = System.currentTimeMillis();
        long lastSeen = this.store.getNewVersionSeenTime();
        if (lastSeen == 0L)
        {
            this.store.setNewVersionSeenTime(now);
            return false;
        }
        // 86400000 ms is 24 hours. For example, with a recorded time T, a reply at T+23h returns
        // false here, while one at T+25h can show the dialog.
        if (now - lastSeen < 86400000L)
        {
            return false;
        }
        if (App.screens.isBusy())
        {
            return false;
        }
        String appName = PlatformHost.instance.getString(Strings.APP_NAME);
        String text = PlatformHost.instance.getString(Strings.DEFAULT_MESSAGE);
        // The default message is replaced by the name of pack id 1 when the reply lists that pack.
        if (response.getPacks() != null)
        {
            for (int i = 0; i < response.getPacks().size(); i++)
            {
                int id = ((Integer) response.getPacks().get(i)).intValue();
                if (id == 1)
                {
                    text = (String) response.getPackNames().get(i);
                    break;
                }
            }
        }
        // A final copy, so the anonymous listener can store this version when the third button is
        // chosen.
        final String targetVersion = version;
        String title = appName + " : " + targetVersion;
        String positive = PlatformHost.instance.getString(Strings.BUTTON_YES);
        String negative = PlatformHost.instance.getString(Strings.BUTTON_NO);
        String neutral = PlatformHost.instance.getString(Strings.BUTTON_LATER);
        DialogListener listener = new DialogListener()
        {
            public void onResult(DialogResult result)
            {
                // YES opens the follow URL built from the course's follow code, and does nothing
                // if there is no code. NO restarts the 24-hour wait from now. Any other result
                // stores this version as skipped, so it never prompts again.
                if (result == DialogResult.YES)
                {
                    CourseInfo course = AppState.getCourse();
                    Environment env = AppState.environment;
                    String productId = course.getFollowCode(env, AppState.debug);
                    if (productId != null)
                    {
                        String url = Launcher.buildUrl(env, false, productId, course.appKey);
                        String[] urls = new String[] { url };
                        PlatformHost.instance.openUrls(App.screens.getCurrentView(), Actions.FOLLOW_URL, urls);
                    }
                }
                else if (result == DialogResult.NO)
                {
                    Account.this.store.setNewVersionSeenTime(System.currentTimeMillis());
                }
                else
                {
                    Account.this.store.setVersionHappyToSkip(targetVersion);
                }
            }
        };
        App.screens.showDialog(text, title, positive, negative, neutral, false, listener);
        return true;
    }

    /**
     * Marks the account as waiting (2). It refreshes the panel only when the panel is the current
     * screen, then tells the listeners.
     */
    public void onPause()
    {
        this.accountState = 2;
        Screen currentScreen = App.screens.getCurrentScreen();
        if (currentScreen == this.display)
        {
            this.display.update(this.accountState, getStateIcon());
        }
        notifyStateChanged();
    }

    /**
     * Refreshes the panel if it is showing, resets the state to 2 and notifies the listeners, then
     * identifies. It logs in when both checksums are present and registers when either is missing.
     * The reply arrives later through onEvent.
     */
    public void onResume()
    {
        Screen currentScreen = App.screens.getCurrentScreen();
        if (currentScreen == this.display)
        {
            this.display.bind(this.profile);
            this.display.update(this.accountState, getStateIcon());
        }
        this.accountState = 2;
        notifyStateChanged();

        if (this.profile.primary != null && this.profile.secondary != null)
        {
            sendLogin();
        }
        else
        {
            sendRegistration();
        }
    }

    /**
     * Handles only USER_IDENTIFICATION messages. For a non-zero result, kinds 3 and 4 only show an
     * error. A kind-1 reply with result 1 or 2 sets state 1 and falls back to registration unless
     * the remote account is disabled. Every other failed kind returns at once, except kind 5.
     */
    public void onEvent(Message event)
    {
        if (event.getType() != MessageType.USER_IDENTIFICATION)
        {
            return;
        }

        IdentificationEvent response = (IdentificationEvent) event;
        if (response.getResult() != 0)
        {
            boolean isRegistrationOrLogin = response.getKind() == 4 || response.getKind() == 3;
            if (isRegistrationOrLogin)
            {
                int code = response.getResult();
                // Codes 1, 2 and 7 share the register-failed message, code 3 gets the login-failed
                // message, and every other non-zero code gets the unknown-error message.
                if (code == 1 || code == 2 || code == 7)
                {
                    this.display.showMessage(PlatformHost.instance.getString(Strings.ERROR_REGISTER_FAILED));
                    return;
                }
                else if (code == 3)
                {
                    this.display.showMessage(PlatformHost.instance.getString(Strings.ERROR_LOGIN_FAILED));
                    return;
                }
                else
                {
                    this.display.showMessage(PlatformHost.instance.getString(Strings.ERROR_UNKNOWN));
                    return;
                }
            }

            boolean isFollowUpFailure = response.getKind() == 1 && (response.getResult() == 1 || response.getResult() == 2);
            if (isFollowUpFailure)
            {
                this.accountState = 1;
                notifyStateChanged();

                Screen currentScreen = App.screens.getCurrentScreen();
                if (currentScreen == this.display)
                {
                    this.display.update(this.accountState, getStateIcon());
                }

                if (!this.store.isRemoteAccountDisabled())
                {
                    sendRegistration();
                }
                return;
            }
            // Kind 5 is what submitProfile sends; only that kind carries a non-zero result on into
            // the update below.
            if (response.getKind() != 5)
            {
                return;
            }
        }

        // From here on the state is 3, and the panel shows it if it is the current screen.
        this.profile.revision = response.getRevision();
        this.profile.status = response.getStatus();
        this.accountState = 3;

        Screen currentScreen = App.screens.getCurrentScreen();
        if (currentScreen == this.display)
        {
            this.display.update(this.accountState, getStateIcon());
        }

        boolean resend = false;
        boolean showPrompt = false;
        int kind = response.getKind();
        // Kind 1 is what sendLogin sends. The stored checksums are rewritten only when either one
        // differs from the reply. equals is called on the profile fields, so they must be non-null
        // here.
        if (kind == 1)
        {
            if (!this.profile.primary.equals(response.getPrimary()) || !this.profile.secondary.equals(response.getSecondary()))
            {
                this.profile.primary = response.getPrimary();
                this.profile.secondary = response.getSecondary();
                this.store.saveExtraChecksums(this.profile.primary, this.profile.secondary);
            }
            // Outside debug, a login reply with status 1 asks for the stored purchase to be resent
            // further down.
            if (!AppState.debug && this.profile.status == 1)
            {
                resend = true;
            }

            Screen screen = App.screens.getCurrentScreen();
            if (screen == this.display)
            {
                this.display.bind(this.profile);
            }

            // Tier compatibility is applied only when the server's mode differs from
            // TierRules.currentTier.
            if (response.getMode() != TierRules.currentTier)
            {
                TierRules.applyTierCompatibility(this.store, response.getMode());
            }

            // A reported version that differs from the requested one may raise the follow prompt;
            // if the prompt is shown, no new-item prompt follows in this reply.
            boolean appNotFollowed = response.getVersion() != null && !response.getVersion().equals(response.getRequestedVersion());
            boolean followPromptResult = appNotFollowed && maybeShowFollowPrompt(response);
            if (!followPromptResult)
            {
                if (response.getPacks() != null 
                    && response.getPacks().size() > 0 
                    && !App.screens.isBusy())
                {
                    // A lone pack with id 1 gives promptNewItem nothing to show, since it skips id
                    // 1, so the call is avoided. For example, packs [1] skip the call and [1, 4]
                    // make it.
                    boolean skipFiltered = response.getPacks().size() > 1 || ((Integer) response.getPacks().get(0)).intValue() != 1;
                    if (skipFiltered)
                    {
                        promptNewItem(response);
                    }
                }
            }
        }
        else if (kind == 2 || kind == 3 || kind == 4)
        {
            // Kinds 2, 3 and 4 overwrite and save the checksums unconditionally, and bind the
            // panel even when it is not the current screen.
            this.profile.primary = response.getPrimary();
            this.profile.secondary = response.getSecondary();
            this.store.saveExtraChecksums(this.profile.primary, this.profile.secondary);
            this.display.bind(this.profile);

            boolean isRegistration = response.getKind() == 2;
            // The resend happens on this path only for a registration reply (kind 2) in debug.
            showPrompt = AppState.debug;
            if (showPrompt && isRegistration)
            {
                resend = true;
            }
        }

        // The wallet may not be initialized yet. Kind 4 clears its owned counts, while other kinds
        // make it re-report them.
        Wallet wallet = Wallet.getInstance();
        if (wallet != null)
        {
            boolean clearAll = response.getKind() == 4;
            wallet.reset(clearAll);
        }

        // Kind 4 also forces every unacknowledged receipt to be resent.
        boolean alwaysResendReceipts = response.getKind() == 4;
        PurchaseManager.getInstance().resendUnacked(alwaysResendReceipts);

        // Looks up the purchase record keyed by the platform's local id. If one is found, it sends
        // a kind-3 EcommerceEvent filled from the record and the wallet balance.
        // Wallet.getInstance is dereferenced without a check here, so the wallet must exist.
        if (resend)
        {
            String purchaseSku = PlatformHost.instance.getSettings().getLocalId();
            PurchaseRecord rec = this.store.getPurchase(purchaseSku);
            if (rec != null)
            {
                Account acct = Account.getInstance();
                int userId = acct.getUserId();
                EcommerceEvent q = new EcommerceEvent(userId, 3, 0, rec.productId);
                Wallet walletInstance = Wallet.getInstance();
                int balance = walletInstance.getBalance();
                q.setBalance(balance);
                q.setSource(rec.pricePaid);
                q.setCategory(rec.reason);
                q.setSubcategory(rec.transactionId);
                q.setTimestamp(rec.purchaseTime);
                this.eventSink.send(q);
            }
        }

        // Reconnects after every reply that reaches this point, including a failed kind 5.
        this.eventSink.reconnect();

        // In debug, a zero result stores the revision as the local id. That is the key the resend
        // step uses on a later reply.
        boolean firstIdentifySuccess = response.getResult() == 0 && AppState.debug;
        if (firstIdentifySuccess)
        {
            String revisionStr = Integer.toString(this.profile.revision);
            PlatformHost.instance.getSettings().setLocalId(revisionStr);
        }

        // Listeners hear the state first, then the profile, after all updates above are done.
        notifyStateChanged();
        notifyProfileChanged();
    }

    public void addListener(AccountListener l)
    {
        this.listeners.add(l);
    }

    /**
     * With the remote account disabled, this only puts the service online. Otherwise it sets the
     * service tier and reloads the checksums from the store. It sends no identification itself.
     */
    public void requestSync(int mode)
    {
        if (this.store.isRemoteAccountDisabled())
        {
            this.eventSink.setOnline(true);
        }
        else
        {
            this.eventSink.setTier(mode);
            this.profile.primary = this.store.getExtraChecksums1();
            this.profile.secondary = this.store.getExtraChecksums2();
        }
    }

    /**
     * Builds a kind-2 identification carrying the course, level, tier, platform version, app
     * version, country and platform id 1. The send result is ignored, and the reply comes back
     * through onEvent.
     */
    public void sendRegistration()
    {
        CourseInfo info = AppState.getCourse();
        IdentificationEvent evt = new IdentificationEvent(2);
        evt.setMode(TierRules.currentTier);
        String courseId = info.id;
        evt.setCourseId(courseId);
        String levelId = info.levelId;
        evt.setLevelId(levelId);
        String platformVer = PlatformHost.instance.getVersion();
        evt.setPlatformVersion(platformVer);
        String appVer = AppState.appVersion;
        evt.setAppVersion(appVer);
        String country = AppState.countryCode;
        evt.setCountry(country);
        int platformId = 1;
        evt.setPlatform(platformId);
        this.eventSink.send(evt);
    }

    /**
     * Sends a kind-5 identification with the current revision and checksums. Only after a
     * successful send does it go online, disable the remote account and clear the stored
     * checksums. A failed send shows the connection error and returns false, leaving the stored
     * state untouched.
     */
    public boolean submitProfile()
    {
        if (this.profile == null)
        {
            return false;
        }
        CourseInfo info = AppState.getCourse();
        IdentificationEvent evt = new IdentificationEvent(5);
        int revision = this.profile.revision;
        evt.setRevision(revision);
        String primary = this.profile.primary;
        evt.setPrimary(primary);
        String secondary = this.profile.secondary;
        evt.setSecondary(secondary);
        String courseId = info.id;
        evt.setCourseId(courseId);
        int platform = 1;
        evt.setPlatform(platform);
        boolean sent = this.eventSink.send(evt);
        if (!sent)
        {
            int errorCode = Strings.ERROR_CONNECTION;
            App.screens.showMessage(errorCode);
            return false;
        }
        else
        {
            this.eventSink.setOnline(true);
            this.store.setRemoteAccountDisabled(true);
            this.store.clearExtraChecksums();
            return true;
        }
    }

    /**
     * Attaches the panel to the given screen, binds the profile and refreshes the icon before
     * showing the panel, so it appears with current data.
     */
    public void applyUpdate(Screen screen)
    {
        this.display.setScreen(screen);
        this.display.bind(this.profile);
        int state = this.accountState;
        StateIcon icon = getStateIcon();
        this.display.update(state, icon);
        App.screens.showScreen(this.display);
    }

    /**
     * Sends the same course, level, platform, tier and app fields as a registration, plus both
     * checksums (passed on even when null), but no country. Its reply is kind 1.
     */
    public void sendLogin()
    {
        CourseInfo info = AppState.getCourse();
        IdentificationEvent evt = new IdentificationEvent(1);
        String courseId = info.id;
        evt.setCourseId(courseId);
        String levelId = info.levelId;
        evt.setLevelId(levelId);
        String platformVer = PlatformHost.instance.getVersion();
        evt.setPlatformVersion(platformVer);
        int mode = TierRules.currentTier;
        evt.setMode(mode);
        String primary = this.profile.primary;
        evt.setPrimary(primary);
        String secondary = this.profile.secondary;
        evt.setSecondary(secondary);
        String appVer = AppState.appVersion;
        evt.setAppVersion(appVer);
        int platformId = 1;
        evt.setPlatform(platformId);
        this.eventSink.send(evt);
    }

    public int getState()
    {
        return this.accountState;
    }

    /**
     * True while the account waits for the server to identify it; a disabled remote account
     * never syncs.
     */
    public boolean isSyncing()
    {
        return this.accountState == 2 && !this.store.isRemoteAccountDisabled();
    }

    /**
     * A disabled remote account always shows OFFLINE whatever the state. Otherwise 1 shows IDLE, 2
     * OFFLINE, 3 SYNCING and any other value ONLINE.
     */
    public StateIcon getStateIcon()
    {
        StateIcon icon;
        if (this.store.isRemoteAccountDisabled())
        {
            icon = StateIcons.OFFLINE;
        }
        else
        {
            switch (this.accountState)
            {
            case 1:
                icon = StateIcons.IDLE;
                break;
            case 2:
                icon = StateIcons.OFFLINE;
                break;
            case 3:
                icon = StateIcons.SYNCING;
                break;
            default:
                icon = StateIcons.ONLINE;
                break;
            }
        }
        return icon;
    }

    public Profile getProfile()
    {
        return this.profile;
    }

    /**
     * The profile revision serves as the user id; it stays 0 until an identification reply sets
     * it.
     */
    public int getUserId()
    {
        return this.profile.revision;
    }

    /**
     * Also shows the not-identified message when the revision is 0, so callers can use it as a
     * guard before account-bound actions.
     */
    public boolean isUnidentified()
    {
        if (this.profile.revision != 0)
        {
            return false;
        }
        int errorCode = Strings.ERROR_NOT_IDENTIFIED;
        App.screens.showMessage(errorCode);
        return true;
    }
}
