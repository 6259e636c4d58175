package android.ads;

/**
 * The button at the right of the banner: buy the ad-free state with points, or hide the banner.
 */
public enum ButtonType {
	AdFree_Button, Hide_Button
}
