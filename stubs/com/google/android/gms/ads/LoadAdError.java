/*
 * Stand-in for Google Mobile Ads' LoadAdError: plain, what the stand-in loads report, as no ad
 * ever fills.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
