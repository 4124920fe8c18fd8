// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads): a load error that the stand-in
// never reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
