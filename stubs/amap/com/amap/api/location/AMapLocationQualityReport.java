/*
 * Stand-in for com.amap.api.location.AMapLocationQualityReport of the AMap location SDK (see
 * AMapLocationClient.java): the device has no risky mock-location app installed unless set.
 */
package com.amap.api.location;

public class AMapLocationQualityReport {
    private boolean installedHighDangerMockApp;

    public boolean isInstalledHighDangerMockApp() {
        return installedHighDangerMockApp;
    }

    public void setInstallHighDangerMockApp(boolean installed) {
        installedHighDangerMockApp = installed;
    }
}
