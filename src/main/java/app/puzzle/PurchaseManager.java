package app.puzzle;

import app.game.view.BaseGameView;
import app.game.view.App;
import app.language.AppState;
import app.settings.ChecksumRecord;
import app.settings.GameSettings;
import app.settings.PurchaseRecord;
import app.event.EcommerceEvent;
import app.event.EventListener;
import app.util.PackCleaner;
import java.util.ArrayList;
import java.util.Iterator;
import messaging.Message;
import messaging.MessageType;
import platform.Dialogs;
import app.platform.PlatformHost;
import app.platform.TimerCallback;
import store.Product;
import store.ProductsOwnedMessage;
import store.ReceiptMessage;

/**
 * Holds the single purchase tracker. A purchase record stays in unAckedPurchases until the server
 * acks its product id. Records resent are merged into the next owned-products reply, and listeners
 * are told when that reply arrives.
 */
public class PurchaseManager implements EventListener {
    private static PurchaseManager instance;
    
    /**
     * Loaded from session at construction and saved back after every add or remove, so unacked
     * records outlive a restart.
     */
    private ArrayList unAckedPurchases;
    /**
     * Filled only by resendUnacked and emptied after the next owned-products reply, so a resent
     * record counts as owned for exactly one reply.
     */
    private ArrayList pendingPurchases;
    private ArrayList pendingCallbacks;
    private ArrayList listeners;
    private GameSettings session;
    private GameService server;
    /**
     * Set by resendUnacked before it requests the owned list; its negation goes to
     * refreshSavedLists.
     */
    private boolean resumed;
    
    private PurchaseManager(GameSettings session, GameService server){
        pendingCallbacks = new ArrayList();
        listeners = new ArrayList();
        pendingPurchases = new ArrayList();
        this.session = session;
        this.server = server;
        unAckedPurchases = session.getTempChecksums();
    }
    
    /**
     * Only the first call creates the instance; later calls keep the existing one and ignore their
     * arguments. getInstance returns null until this runs.
     */
    public static void initialize(GameSettings storage, GameService service){
        if(instance != null){
            return;
        }
        instance = new PurchaseManager(storage, service);
    }
    
    public static PurchaseManager getInstance(){
        return instance;
    }
    
    /**
     * Half-open range: 3000000 and 3999999 are pack ids, 4000000 is not.
     */
    private boolean isPackProductId(int productId){
        return productId >= 3000000 && productId < 4000000;
    }
    
    @Override
    public void onResume() {
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onEvent(Message message) {
        // Any nonzero error code ends handling here, whatever the message type.
        if(message.getResult() != 0){
            System.out.println("ERROR from server: " + message.getResult());
            return;
        }
        
        if(message.getType() == MessageType.ECOMMERCE){
            EcommerceEvent commMessage = (EcommerceEvent) message;
            if(commMessage.getKind() == 4){
                // this is an ack
                ChecksumRecord recordToRemove = null;
                // Only the first record with the acked product id is removed; a second record for
                // the same id waits for another ack.
                Iterator it = unAckedPurchases.iterator();
                while(it.hasNext()){
                    ChecksumRecord aRecord = (ChecksumRecord) it.next();
                    if(aRecord.id == commMessage.getProductId()){
                        recordToRemove = aRecord;
                        break;
                    }
                }
                
                if(recordToRemove != null){
                    unAckedPurchases.remove(recordToRemove);
                    System.out.println("Removing prodId: " + recordToRemove.id);
                    System.out.println("unAckedPurchasedProducts length: " + unAckedPurchases.size());
                    // Saved at once so an acked record is not resent after a restart.
                    session.saveTempChecksums(unAckedPurchases);
                } else {
                    // we have no record of this product
                    System.out.println("WARNING: Received ack for a product we have no record of purchasing");
                    if(message.isRetryable()){
                        // Asks for the owned list again 3000 ms later.
                        PlatformHost.instance.schedule(new RefreshCallback(), 3000, true);
                    }
                }
            }
        } else if(message.getType() == MessageType.GET_PRODUCTS_OWNED){
            BaseGameView view = (BaseGameView) App.screens.getCurrentView();
            ProductsOwnedMessage gpoMessage = (ProductsOwnedMessage) message;
            ArrayList ownedNormalProductsList = gpoMessage.getOwnedProducts();
            ArrayList ownedPremiumProductsList;
            // Only this app id reads a premium list; elsewhere it stays null and every pending
            // record goes to the normal list.
            if(AppState.getInstance().appId == 29){
                ownedPremiumProductsList = gpoMessage.getOwnedPremiumProducts();
            } else {
                ownedPremiumProductsList = null;
            }
            
            // ownedNormalProductsList might contain pack ids
            // we move them into ownedPackProductsList
            
            Iterator iterator = ownedNormalProductsList.iterator();
            ArrayList ownedPackProductsList = new ArrayList();
            while(iterator.hasNext()){
                Integer aProd = (Integer)iterator.next();
                if(isPackProductId(aProd.intValue())){
                    ownedPackProductsList.add(aProd);
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // takes pack ids out of the list from the message itself.
                    iterator.remove();
                }
            }
            
            // we now have to take into account the purchased products that have not been acknowledged yet
            // i.e., products in pendingPurchases but not in the lists received from the server
            // we simply add them to the lists received from the server, for the time being
            Iterator it = pendingPurchases.iterator();
            while(it.hasNext()){
                ChecksumRecord aRecord = (ChecksumRecord) it.next();
                // Pending pack ids are added to neither list.
                if(!isPackProductId(aRecord.id)){
                    if(aRecord.boughtWithCurrency || ownedPremiumProductsList == null){
                        ownedNormalProductsList.add(Integer.valueOf(aRecord.id));
                    } else {
                        ownedPremiumProductsList.add(Integer.valueOf(aRecord.id));
                    }
                }
            }
            
            // update the lists in the game view
            view.refreshSavedLists(ownedNormalProductsList, ownedPremiumProductsList, !resumed);
            
            // the owned packs are unlocked after the refresh, which may have reset them
            for(Object aPack : ownedPackProductsList){
                QuizPack.solveItem(((Integer) aPack).intValue(), true);
            }
            
            // clear the pending purchases list
            pendingPurchases.clear();
            
            // notify the listeners that we received an updated owned products list
            it = listeners.iterator();
            while(it.hasNext()){
                PurchaseManager.OwnedListener aListener = (PurchaseManager.OwnedListener) it.next();
                aListener.onOwnedProductsUpdated();
            }
            
            if(pendingCallbacks.size() > 0){
                Iterator callbackIterator = pendingCallbacks.iterator();
                if(callbackIterator.hasNext()){
                    PackCleaner.check(callbackIterator.next());
                    throw null;
                }
            }
        } else if(message.getType() == MessageType.VALIDATE_RECEIPT){
            Dialogs dialogs = PlatformHost.instance.getDialogs();
            ReceiptMessage receiptResponse = (ReceiptMessage)message;

            dialogs.showReceiptResult(receiptResponse.getResult(), receiptResponse.getReceipt(), receiptResponse.getDetails());
        }
    }
    
    public void addListener(PurchaseManager.OwnedListener listener){
        listeners.add(listener);
    }
    
    /**
     * Order matters: the record is saved before the message is sent, so if the ack never comes the
     * purchase is resent by resendUnacked.
     */
    public void recordPurchase(Product payment, boolean isPremium, String type){
        int amount;
        if(isPremium){
            amount = payment.getPremiumPrice();
        } else {
            amount = payment.getPrice();
        }
        
        // tell the game view about the purchase
        BaseGameView gameView = (BaseGameView) App.screens.getCurrentView();
        gameView.applyGameResult(payment.getId(), isPremium, type);
        
        // we need to record this purchase so that if our ack is lost, we can send it again
        // the next time resendUnacked is called
        ChecksumRecord aRecord = new ChecksumRecord(payment.getId(), amount, isPremium, "PACK");
        unAckedPurchases.add(aRecord);
        session.saveTempChecksums(unAckedPurchases);
        
        // create a message including the product id and amount to be charged
        EcommerceEvent message = new EcommerceEvent(Account.getInstance().getProfile().revision, 4, amount, "PACK");
        message.setProductId(payment.getId());
        message.setPremium(isPremium);
        
        // deliver message to the server
        server.send(message);
        // Now update the Wallet balance
        String productCode = payment.getCode();
        String note = productCode + "_pack";
        // The wallet is debited locally right after sending, without waiting for the ack.
        Wallet.getInstance().spend(amount, false, "PACK", note, false);
    }
    
    public void requestOwnedProducts(){
        Message requestOwned = new ProductsOwnedMessage(Account.getInstance().getUserId());
        server.send(requestOwned);
    }
    
    /**
     * Resends every unacked record but keeps it until its ack arrives. The owned list is requested
     * even when nothing was resent.
     */
    public void resendUnacked(boolean resume){
        // resend the purchases that the server has not acknowledged yet
        if(unAckedPurchases.size() > 0){
            Iterator it = unAckedPurchases.iterator();
            while(it.hasNext()){
                ChecksumRecord aRecord = (ChecksumRecord) it.next();
                EcommerceEvent message = new EcommerceEvent(Account.getInstance().getProfile().revision, 4, aRecord.itemsSold, aRecord.type);
                message.setProductId(aRecord.id);
                message.setPremium(aRecord.boughtWithCurrency);
                
                // we add the products that are not acked to pendingPurchases, so that they will be flagged as owned
                // the next time the server sends us a GetProductsOwned message
                pendingPurchases.add(aRecord);
                server.send(message);
            }
            // Wallet sync is skipped only when at least one record was resent.
            Wallet.getInstance().setSkipSync(true);
        }
        // Set before the request so the reply handler sees the new value.
        resumed = resume;
        requestOwnedProducts();
    }
    
    /**
     * The event is stored locally before sending. The message carries amount 0, and a balance only
     * when a wallet exists.
     */
    public void sendClientEvent(String category, String eventLabel, String type, String source, long delta){
        PurchaseRecord entry = new PurchaseRecord(eventLabel, type, category, source, delta);
        session.savePurchase(entry);

        int userId = Account.getInstance().getUserId();
        EcommerceEvent message = new EcommerceEvent(userId, 3, 0,
                category);
        Wallet wallet = Wallet.getInstance();
        if(wallet != null){
            message.setBalance(wallet.getBalance());
        }

        message.setCategory(eventLabel);
        message.setSubcategory(type);
        message.setSource(source);

        message.setTimestamp(delta);
        server.send(message);
    }

    /**
     * Timer action that re-requests the owned products.
     */
    private class RefreshCallback implements TimerCallback{
        @Override
        public void onTimerFired() {
            PurchaseManager.this.requestOwnedProducts();
        }
    }
    
    /**
     * Called after each owned-products reply has been merged and pendingPurchases cleared.
     */
    public interface OwnedListener{
        public void onOwnedProductsUpdated();
    }
}
