// Stand-in for the ads SDK's AdMob adapter class (not served here), named by network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
