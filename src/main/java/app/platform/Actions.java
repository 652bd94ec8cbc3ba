package app.platform;

/** What PlatformHost.openUrls does with its urls. */
public enum Actions
{
	/** Opens the first url, the product's follow or store page. */
	FOLLOW_URL,
	/** Offers the program for sharing. */
	SHARE_SCREEN
}
