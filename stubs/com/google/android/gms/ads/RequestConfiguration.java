/*
 * Stand-in for Google Mobile Ads' RequestConfiguration: plain, it holds nothing, since no ad is
 * ever requested from a server.
 */
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
