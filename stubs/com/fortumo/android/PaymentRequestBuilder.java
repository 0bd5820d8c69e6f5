package com.fortumo.android;

/** Stand-in for Fortumo's SDK (a billing service, not served here): builds a PaymentRequest. */
public class PaymentRequestBuilder {
  private final PaymentRequest request = new PaymentRequest();

  public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
    request.serviceId = serviceId;
    request.inAppSecret = inAppSecret;
    return this;
  }

  public PaymentRequestBuilder setProductName(String productName) {
    request.productName = productName;
    return this;
  }

  public PaymentRequest build() {
    return request;
  }
}
