/*
 * Lets the game name the activity a payment screen starts from and hear which of four outcomes the
 * payment ended with.
 */
package com.telvinix;

import android.app.Activity;

/** Handed in by the game through FortumoBilling.initialize; hears the payment result. */
public interface FortumoBillingCallback {

  /** The activity that FortumoBilling.start launches the payment screen from. */
  Activity getActivity();

  void onPaymentSuccess();

  void onPaymentPending();

  void onPaymentFailed();

  void onPaymentCanceled();
}
