package android.appoffer;

/**
 * content is an InstalledAppInfo for type 1, a String for types 0 and 2, and an AdInfo for type 3.
 */
final class OfferListItem {
	public Object content;
	// 0: sign-in header, 1: sign-in app, 2: main header, 3: offer
	public int type;
	private OfferListPage owner;

	OfferListItem(OfferListPage owner) {
		this.owner = owner;
	}
}
