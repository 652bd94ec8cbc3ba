/*
 * Keeps the player's currency balance and per-label owned counts as a single shared instance,
 * saving both to GameSettings on each change. earn, spend, earnWithDetails and setBalance change
 * the balance and notify the balance listeners, the counter model first. Dropping to zero or below
 * also notifies the zero-balance listeners. onEvent reconciles with the server's ECOMMERCE
 * replies. reset, called by Account after identification, either clears the counts or re-reports
 * them before logging the balance.
 */
package app.puzzle;

import java.util.ArrayList;
import java.util.Iterator;
import app.event.EcommerceEvent;
import app.game.view.App;
import app.event.EventListener;
import messaging.Message;
import messaging.MessageType;
import app.game.view.Screen;
import app.language.AppState;
import app.loadgame.CounterModel;
import app.platform.PlatformHost;
import app.settings.GameSettings;

public class Wallet implements EventListener
{
    public interface ZeroBalanceListener
    {
        void onZeroBalance();
    }

    public interface BalanceListener
    {
        void onBalanceChanged(int delta, boolean shouldAnimate);
    }

    private static Wallet instance;
    private GameSettings store;
    private ArrayList balanceListeners;
    private ArrayList zeroListeners;
    private int balance;
    private GameService eventSink;
    private CounterModel counter;
    private boolean opened;
    /**
     * Parallel to counts: index i in both refers to the same label.
     */
    private ArrayList ownedNames;
    private int[] counts;
    /**
     * Set by reset after re-reporting counts, so that the next kind-1 reply does not overwrite the
     * balance; any kind-1 or kind-6 reply clears it.
     */
    private boolean skipSync;
    private boolean dirty;
    /**
     * A shared empty array used whenever no labels are owned.
     */
    public static final int[] EMPTY = new int[0];

    private Wallet(GameSettings settings, GameService sink)
    {
        balanceListeners = new ArrayList();
        zeroListeners = new ArrayList();
        store = settings;
        eventSink = sink;
        // The initial balance is read with getSavedLayoutScale; every change is written with
        // saveLetterEncoding.
        balance = store.getSavedLayoutScale();
        counter = new CounterModel();
        // The counter model is the first balance listener and also holds a reference back to this
        // wallet.
        addBalanceListener(counter);
        counter.setWallet(this);
        opened = store.hasOpenedCurrency();
        ownedNames = store.getReasons();
        counts = settings.getWorkingData();

        int i;
        // Trims the longer stored list to the shorter one's length so the indexes line up. For
        // example, 3 names and 2 counts keep the first 2 names.
        if (ownedNames.size() > counts.length)
        {
            ownedNames = new ArrayList(ownedNames.subList(0, counts.length));
        }
        else if (counts.length > ownedNames.size())
        {
            int[] trimmed = new int[ownedNames.size()];
            for (i = 0; i < ownedNames.size(); i++)
            {
                trimmed[i] = counts[i];
            }
            counts = trimmed;
        }
    }

    public static void initialize(GameSettings settings, GameService sink)
    {
        if (instance != null)
        {
            return;
        }
        instance = new Wallet(settings, sink);
    }

    public static Wallet getInstance()
    {
        return instance;
    }

    /**
     * The thresholds are strict and division truncates. For example, 10000 gives "10000", 10001
     * gives "10K", 1000000 gives "1000K" and 1500000 gives "1M".
     */
    public static String formatCompact(int value)
    {
        return value > 1000000 ? Integer.toString(value / 1000000) + "M" : (value > 10000 ? Integer.toString(value / 1000) + "K" : Integer.toString(value));
    }

    private void notifyBalanceChanged(int delta, boolean animate)
    {
        int i;
        for (i = 0; i < balanceListeners.size(); i++)
        {
            BalanceListener listener = (BalanceListener) balanceListeners.get(i);
            listener.onBalanceChanged(delta, animate);
        }
    }

    /**
     * An unknown label is appended with delta as its count, even when delta is negative. A known
     * label has delta added, and its entry is removed when the count reaches exactly zero, keeping
     * both lists aligned. The names are saved only when an entry was added or removed; the counts
     * are saved every time.
     */
    private void adjustOwned(int delta, String label, boolean spend)
    {
        if (label == null)
        {
            return;
        }

        int index = ownedNames.indexOf(label);
        if (index == -1)
        {
            int length = counts.length;
            // The array grows by one, copying the old counts and putting the new count last,
            // matching the name appended below.
            int[] expanded = new int[counts.length + 1];
            for (int k = 0; k < counts.length; k++)
            {
                expanded[k] = counts[k];
            }
            counts = expanded;
            counts[length] = delta;
            ownedNames.add(label);
            dirty = true;
        }
        else
        {
            counts[index] += delta;
            if (counts[index] == 0)
            {
                // Removing by value takes out the first equal name, which is the one at index,
                // because indexOf returned the first match.
                ownedNames.remove(ownedNames.get(index));
                if (counts.length == 1)
                {
                    counts = EMPTY;
                }
                else
                {
                    // Copies every count except the one at index, so the positions match the name
                    // list after the removal.
                    int[] trimmed = new int[counts.length - 1];
                    int j = 0;
                    for (int k = 0; k < counts.length; k++)
                    {
                        if (k != index)
                        {
                            trimmed[j] = counts[k];
                            j++;
                        }
                    }
                    counts = trimmed;
                }
                dirty = true;
            }
        }

        if (dirty)
        {
            store.saveReasons(ownedNames);
            dirty = false;
        }
        store.saveWorkingData(counts);
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    /**
     * Handles only successful ECOMMERCE replies. Kind 3 lowers the label's count when not pending
     * and earns the amount when pending. Kind 4, when pending, spends the amount. Kind 6 sets the
     * server balance outright. Kind 1 adopts the server balance only under the condition below.
     */
    public void onEvent(Message event)
    {
        if (event.getType() != MessageType.ECOMMERCE)
        {
            return;
        }

        EcommerceEvent ec = (EcommerceEvent) event;
        if (ec.getResult() != 0)
        {
            return;
        }

        if (ec.getKind() == 3 && !ec.isPending())
        {
            adjustOwned(-ec.getAmount(), ec.getItem(), true);
        }

        if (ec.getKind() == 3)
        {
            if (ec.isPending())
            {
                earn(ec.getAmount(), false, ec.getItem(), ec.getCategory(), false, null);
            }
        }
        else if (ec.getKind() == 4)
        {
            if (ec.isPending())
            {
                spend(ec.getAmount(), false, ec.getItem(), null, false);
            }
        }
        else if (ec.getKind() == 6)
        {
            setBalance(ec.getBalance());
            skipSync = false;
        }
        else if (ec.getKind() == 1)
        {
            // only take the server balance when it is above the local one and
            // neither is below the stored balance
            if (!skipSync && balance < ec.getBalance() && store.getSavedLayoutScale() <= balance && store.getSavedLayoutScale() <= ec.getBalance())
            {
                // For example, with local 50, stored 40 and server 80, the balance becomes 80; a
                // server value of 30 keeps 50.
                setBalance(ec.getBalance());
            }
            skipSync = false;
        }
    }

    public void addBalanceListener(BalanceListener listener)
    {
        balanceListeners.add(listener);
    }

    public void addZeroListener(ZeroBalanceListener listener)
    {
        zeroListeners.add(listener);
    }

    /**
     * Zero cost does nothing. Otherwise it subtracts and saves the balance, and when limited it
     * lowers the label's count and reports a kind-3 event with the negative amount. The analytics
     * key can be prefixed with the UI language, as in "en_" plus the key. Listeners get the
     * negative delta, and zero listeners fire whenever the new balance is at or below zero.
     */
    public void spend(int cost, boolean limited, String label, String analyticsKey, boolean prefixed)
    {
        if (cost == 0)
        {
            return;
        }

        App.screens.getOverlay().refresh();
        balance -= cost;
        int userId = Account.getInstance().getUserId();
        int delta = cost * -1;

        store.saveLetterEncoding(balance);

        if (limited)
        {
            adjustOwned(delta, label, false);
            EcommerceEvent ec = new EcommerceEvent(userId, 3, delta, label);
            eventSink.send(ec);
        }

        if (analyticsKey != null)
        {
            String eventKey = analyticsKey;
            if (prefixed)
            {
                String code = AppState.uiLanguage;
                eventKey = code + "_" + analyticsKey;
            }
            PlatformHost.instance.getAnalytics().recordEvent(eventKey, label, cost);
        }

        notifyBalanceChanged(delta, true);
        if (balance <= 0)
        {
            // Calls each zero listener once, in registration order.
            for (Iterator it = zeroListeners.iterator(); it.hasNext(); ((ZeroBalanceListener) it.next()).onZeroBalance());
        }
    }

    /**
     * Shows the counter screen every time; only the first call marks the currency as opened in the
     * store and sets the analytics flag.
     */
    public void openPack(Screen screen)
    {
        counter.setScreen(screen);
        App.screens.showScreen(counter);

        if (!opened)
        {
            opened = true;
            store.markCurrencyOpened();
            PlatformHost.instance.getAnalytics().setFlag("has_opened_pack_currency");
        }
    }

    public int getBalance()
    {
        return balance;
    }

    /**
     * Uses the same thresholds as formatCompact. It reads this wallet's balance, so the counter
     * model may show it while the wallet is still being built.
     */
    public String formatBalance()
    {
        int current = getBalance();
        String formatted;
        if (current > 1000000)
        {
            formatted = Integer.toString(current / 1000000) + "M";
        }
        else if (current > 10000)
        {
            formatted = Integer.toString(current / 1000) + "K";
        }
        else
        {
            formatted = Integer.toString(current);
        }
        return formatted;
    }

    /**
     * Passes straight through to the counter model.
     */
    public int lookupCount(int a, int b)
    {
        return counter.getCount(a, b);
    }

    /**
     * Zero does nothing. The label's count changes only when counted is true. With logEvent, it
     * sends a kind-3 event with the category and records analytics, so label must be non-null in
     * that case. Listeners always get the positive amount.
     */
    public void earn(int amount, boolean logEvent, String label, String category, boolean counted, EcommerceCallback callback)
    {
        if (amount == 0)
        {
            return;
        }

        App.screens.getOverlay().refresh();
        balance += amount;
        if (counted)
        {
            adjustOwned(amount, label, false);
        }

        store.saveLetterEncoding(balance);

        if (logEvent)
        {
            int userId = Account.getInstance().getUserId();
            EcommerceEvent ec = new EcommerceEvent(userId, 3, amount, label);
            ec.setCategory(category);
            eventSink.send(ec);

            // bonus labels carry a trailing "-" suffix; the analytics key drops it
            String analyticsKey = label;
            if (analyticsKey.startsWith("BONUS"))
            {
                // For example, "BONUS_A-2" becomes "BONUS_A"; a label without a dash after its
                // first character stays unchanged.
                int dash = analyticsKey.lastIndexOf('-');
                if (dash > 0)
                {
                    analyticsKey = analyticsKey.substring(0, dash);
                }
            }
            PlatformHost.instance.getAnalytics().recordEvent(analyticsKey, analyticsKey, amount);
        }

        notifyBalanceChanged(amount, true);
    }

    /**
     * Unlike earn, there is no zero check, and the label's count is always adjusted. The arguments
     * land on differently named event fields: category becomes the transaction id, subcategory the
     * category and subcategory2 the subcategory.
     */
    public void earnWithDetails(int amount, String label, String category, String source, String subcategory, String subcategory2, long timestamp)
    {
        balance += amount;
        adjustOwned(amount, label, false);
        store.saveLetterEncoding(balance);

        int userId = Account.getInstance().getUserId();
        EcommerceEvent ec = new EcommerceEvent(userId, 3, amount, label);
        ec.setSource(source);
        ec.setCategory(subcategory);
        ec.setSubcategory(subcategory2);
        ec.setTimestamp(timestamp);
        ec.setTransactionId(category);
        eventSink.send(ec);

        PlatformHost.instance.getAnalytics().recordEvent(label, label, amount);
        notifyBalanceChanged(amount, true);
    }

    /**
     * With verify it sends kind 6, whose reply overwrites the local balance; otherwise it sends
     * kind 1, whose reply is adopted only under onEvent's condition.
     */
    public void logBalance(boolean verify)
    {
        int userId = Account.getInstance().getUserId();
        EcommerceEvent ec = new EcommerceEvent(userId, verify ? 6 : 1);
        ec.setBalance(balance);
        eventSink.send(ec);
    }

    /**
     * With clearAll, it empties and saves both lists, then logs with kind 6. Otherwise it resends
     * one kind-3 event per owned label with its count and sets skipSync when there were any, then
     * logs with kind 1.
     */
    public void reset(boolean clearAll)
    {
        int userId = Account.getInstance().getUserId();
        if (clearAll)
        {
            ownedNames.clear();
            counts = EMPTY;
            store.saveReasons(ownedNames);
            store.saveWorkingData(counts);
            logBalance(true);
        }
        else
        {
            if (ownedNames.size() > 0)
            {
                for (int i = 0; i < ownedNames.size(); i++)
                {
                    EcommerceEvent ec = new EcommerceEvent(userId, 3, counts[i], (String) ownedNames.get(i));
                    eventSink.send(ec);
                }
                skipSync = true;
            }
            logBalance(false);
        }
    }

    public void removeZeroListener(ZeroBalanceListener listener)
    {
        zeroListeners.remove(listener);
    }

    /**
     * Listeners receive the new absolute balance in their delta argument, with animation off.
     */
    public void setBalance(int balance)
    {
        this.balance = balance;
        store.saveLetterEncoding(balance);
        notifyBalanceChanged(balance, false);
    }

    /**
     * Account-independent override; onEvent clears it again on the next kind-1 or kind-6 reply.
     */
    public void setSkipSync(boolean skipSync)
    {
        this.skipSync = skipSync;
    }

    public void updateCounter(int a, int b)
    {
        counter.update(a, b);
    }
}
