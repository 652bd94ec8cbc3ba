/*
 * Holds a serializable record of one pack: its size, start and end times, image bytes, per-page
 * price quotes and extra saved payloads. setPage adds each quote's price to a running total
 * weight, and addExtra creates the extras list on first use.
 */
package app.puzzle;

import java.io.Serializable;
import java.util.ArrayList;

public class PackArchive implements Serializable {

	private long startTime, endTime;
	private byte[] thumbData, imageData;
	private PriceQuote[] pages;
	private double totalWeight;
	private int width, height;
	private ArrayList extras;

	public PackArchive(int width, int height, int pageCount) {
		this.width = width;
		this.height = height;
		// Pages are allocated only when pageCount is above 1 and width is below 2000000, so
		// setPage needs an archive built that way.
		if (pageCount > 1 && width < 2000000) {
			pages = new PriceQuote[pageCount];
		}
	}

	public long getEndTime() {
		return endTime;
	}

	public int getWidth() {
		return width;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setPage(PriceQuote quote, int index) {
		// The total grows on every call, so setting the same index twice counts both prices.
		totalWeight += quote.price;
		pages[index] = quote;
	}

	public void setEndTime(long time) {
		endTime = time;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public void setImageData(byte[] bytes) {
		imageData = bytes;
	}

	public void setTotalWeight(double d) {
		totalWeight = d;
	}

	public void setThumbData(byte[] bytes) {
		thumbData = bytes;
	}

	public void addExtra(byte[] data, int pageNum, long nextRunTime) {
		if (extras == null) {
			extras = new ArrayList();
		}
		SavedData extra = new SavedData();
		extra.count = pageNum;
		extra.timestamp = nextRunTime;
		extra.payload = data;
		extras.add(extra);
	}
	
	
}
