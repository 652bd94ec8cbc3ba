package app.settings;

/**
 * A purchase the server has not acknowledged yet: the product id, the amount, whether it was
 * bought with currency, and its type ("PACK" or "GAME").
 */
public class ChecksumRecord {

	public int 					id;
	public int 					itemsSold;
	public boolean 				boughtWithCurrency;
	public String 				type;

	public ChecksumRecord(int id, int itemsSold, boolean boughtWithCurrency, String type) {
		this.id 				= id;
		this.itemsSold 			= itemsSold;
		this.boughtWithCurrency = boughtWithCurrency;
		this.type 				= type;
	}
}
