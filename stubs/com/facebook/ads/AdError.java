// Stand-in for the ad SDK com.facebook.ads (an ad service is not rebuilt here): it never serves an ad.
package com.facebook.ads;

public class AdError {
}
