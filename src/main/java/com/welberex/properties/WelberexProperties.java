/*
 * A compile-time constant, so Java inlines it into every class using it.
 */
package com.welberex.properties;

/** The game's own values that the payment request carries. */
public final class WelberexProperties {
  public static final String PRODUCT_NAME = "full_version";
}
