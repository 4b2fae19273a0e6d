// Stand-in for the Pangle ad SDK (a service): an ad request's settings, kept as given.
package com.bytedance.sdk.openadsdk;

/**
 * An unchangeable copy of the Builder's fields, checked against nothing; a field left unset keeps
 * its default: deep links on, one ad and TTAdLoadType.UNKNOWN.
 */
public class AdSlot {
    private final String codeId;
    private final boolean supportDeepLink;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;
    private final int adCount;
    private final TTAdLoadType adLoadType;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        expressViewAcceptedWidth = b.expressViewAcceptedWidth;
        expressViewAcceptedHeight = b.expressViewAcceptedHeight;
        adCount = b.adCount;
        adLoadType = b.adLoadType;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public TTAdLoadType getAdLoadType() {
        return adLoadType;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink = true;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;
        private int adCount = 1;
        private TTAdLoadType adLoadType = TTAdLoadType.UNKNOWN;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressViewAcceptedWidth = widthDp;
            this.expressViewAcceptedHeight = heightDp;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
