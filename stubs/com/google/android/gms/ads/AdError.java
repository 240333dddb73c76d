/*
 * Stand-in for Google Mobile Ads' AdError: plain, it only says that an ad did not come.
 */
package com.google.android.gms.ads;

public class AdError {
}
