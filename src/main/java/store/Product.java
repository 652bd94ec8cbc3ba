package store;

/**
 * A product bought with coins: its id, code and the two prices.
 */
public class Product {
	private final int id;
	private final String code;
	private final int price;
	private final int premiumPrice;

	public Product(int id, String code, int price, int premiumPrice) {
		this.id = id;
		this.code = code;
		this.price = price;
		this.premiumPrice = premiumPrice;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getPrice() {
		return price;
	}

	public int getPremiumPrice() {
		return premiumPrice;
	}
}
