package com.fortumo.android;

import android.app.Activity;

/**
 * Stand-in for Fortumo's SDK (a billing service, not served here): no payment is ever taken, so
 * every request answers unpaid through onPaymentFailed.
 */
public abstract class PaymentActivity extends Activity {

  /**
   * Answers failed at once with an empty response, while Fortumo's SDK would first run its payment
   * flow and report what the user did.
   */
  protected void makePayment(PaymentRequest request) {
    onPaymentFailed(new PaymentResponse());
  }

  protected abstract void onPaymentSuccess(PaymentResponse paymentResponse);

  protected abstract void onPaymentPending(PaymentResponse paymentResponse);

  protected abstract void onPaymentFailed(PaymentResponse paymentResponse);

  protected abstract void onPaymentCanceled(PaymentResponse paymentResponse);
}
