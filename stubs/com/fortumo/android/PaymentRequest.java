package com.fortumo.android;

/** Stand-in for Fortumo's SDK (a billing service, not served here): what is to be paid for. */
public class PaymentRequest {
  String serviceId;
  String inAppSecret;
  String productName;
}
