// Stand-in for Google Play services location LocationSettingsRequest (no Play services app here):
// the stand-in check only asks whether the GPS provider is on, so the requests are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
