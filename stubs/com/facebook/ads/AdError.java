// Stand-in for the ad SDK com.facebook.ads, which no registry serves: it never serves an ad.
package com.facebook.ads;

public class AdError {
}
