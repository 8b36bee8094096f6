// Stand-in for the ad SDK com.facebook.ads (an ad service is not rebuilt here): it never serves an ad.
package com.facebook.ads;

/**
 * What an ad's load is given: the listener that the ad service calls.
 */
public class AdLoadConfig<L extends AdListener> {
    final L listener;

    AdLoadConfig(L listener) {
        this.listener = listener;
    }

    public static class Builder<L extends AdListener> {
        private L listener;

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig<L> build() {
            return new AdLoadConfig<>(listener);
        }
    }
}
