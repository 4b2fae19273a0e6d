// Stand-in for the app's beauty SDK wrapper (native SenseAR engine, not on a JVM): holds the settings passed to BeautifyManager.init.
package com.quararen.beautify;

public class BeautyConfig {
    private String licensePath = "";
    private String recResolution = "";
    private String encResolution = "";

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    public String getLicensePath() {
        return licensePath;
    }

    /** Capture resolution, "WIDTHxHEIGHT". */
    public void setRecResolution(String recResolution) {
        this.recResolution = recResolution;
    }

    public String getRecResolution() {
        return recResolution;
    }

    /** Encode resolution, "WIDTHxHEIGHT". */
    public void setEncResolution(String encResolution) {
        this.encResolution = encResolution;
    }

    public String getEncResolution() {
        return encResolution;
    }
}
