// Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK (not served): only
// its class literal keys the network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
