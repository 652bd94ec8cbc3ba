package app.settings;

/**
 * The record of one store purchase, kept under its product id.
 */
public class PurchaseRecord {

	public String 				productId;
	public String 				transactionId;
	public String 				reason;
	public String 				pricePaid;
	public long 				purchaseTime;

	public PurchaseRecord(String productId, String transactionId, String reason, String pricePaid, long purchaseTime) {
		this.productId 			= productId;
		this.transactionId 		= transactionId;
		this.reason 			= reason;
		this.pricePaid 			= pricePaid;
		this.purchaseTime 		= purchaseTime;
	}
}
