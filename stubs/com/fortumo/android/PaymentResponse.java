package com.fortumo.android;

/** Stand-in for Fortumo's SDK (a billing service, not served here): the result of a payment. */
public class PaymentResponse {
}
