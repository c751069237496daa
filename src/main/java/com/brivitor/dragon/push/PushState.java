package com.brivitor.dragon.push;

/** Push is on unless something turns it off; pendingParam is the param of the last notification kept for the game. */
public class PushState {
	public static boolean enabled = true;
	public static String pendingParam = "";
}
