package com.brivitor.dragon.payment;

/** The stores that purchases can go through. */
public enum PaymentChannel {
	GooglePlay
}
