package android.ads;

/**
 * Receives the answer of a points request (android.appoffer.PointHelper).
 */
public interface UpdatePointsLinstener {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
