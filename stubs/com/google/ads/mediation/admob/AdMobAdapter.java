// Stand-in for the ad SDK's mediation adapter class; it only serves as the key of the request's
// network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
