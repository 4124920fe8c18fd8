// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads): an error that the stand-in never
// reports.
package com.google.android.gms.ads;

public class AdError {
}
