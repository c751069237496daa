package com.brivitor.dragon.payment;

/** The store that purchases go through, and whether it was set up. */
public class ChannelSelector {
	private static boolean enabled = false;

	public static PaymentChannel getChannel() {
		return PaymentChannel.GooglePlay;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		ChannelSelector.enabled = enabled;
	}
}
