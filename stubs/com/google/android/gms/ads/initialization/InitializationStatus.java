// Stand-in for AdMob's InitializationStatus (an ad service, not available here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
