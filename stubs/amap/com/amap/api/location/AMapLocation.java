/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (see
 * AMapLocationClient.java): a fix with the SDK's error code and its quality report.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix carrying an error code (success unless set), message and quality report; its mock flag is
 * copied from a Location it is built from.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private boolean mock;
    private AMapLocationQualityReport qualityReport = new AMapLocationQualityReport();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        mock = location.isMock();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public boolean isMock() {
        return mock;
    }

    @Override
    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return qualityReport;
    }

    public void setLocationQualityReport(AMapLocationQualityReport report) {
        qualityReport = report;
    }
}
