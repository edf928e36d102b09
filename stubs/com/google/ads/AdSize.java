package com.google.ads;

/**
 * Stand-in for the ad service's banner size: a width and height in dp, where -1 means the full
 * width of the parent.
 */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	public final int widthDp;
	public final int heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
