// Stand-in for Google Mobile Ads (play-services-ads is not served here): the SDK's state after initialising.
package com.google.android.gms.ads.initialization;

/**
 * Has no adapter status map, unlike the SDK's.
 */
public class InitializationStatus {
}
