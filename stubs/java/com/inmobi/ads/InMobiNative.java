// Stand-in for the InMobi ad SDK's native ad: ads never fill, so every load reports a failed load
// to its listener.
package com.inmobi.ads;

public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);
        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);
        void onAdDismissed(InMobiNative ad);
        void onAdDisplayed(InMobiNative ad);
        void onUserLeftApplication(InMobiNative ad);
    }

    private final NativeAdListener listener;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
    }

    public Object getAdContent() {
        return null;
    }
}
