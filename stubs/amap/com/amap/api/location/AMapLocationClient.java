/*
 * Stand-in for the location client of the AMap location SDK (com.amap.api.location, served as
 * com.amap.api:location). The served client positions through a native library (libapssdk, built
 * for Android devices) and AMap's network service, neither of which is reachable here. This plain
 * client takes the device's own fix instead: the newest last-known location of the system
 * LocationManager, or else the next fix a provider reports, up to the option's HTTP timeout. As the
 * SDK: construction is refused until updatePrivacyShow and updatePrivacyAgree have both been
 * called with true; without a location permission the result is error 12; a mock fix is error 15
 * unless the option allows mock locations; results come on the main thread.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastLocation;
    private boolean started;
    private final LocationListener providerListener = this::onFix;
    private final Runnable timeout = () -> deliver(error(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "定位失败，当前没有可用的定位结果"));

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用 updatePrivacyShow 和 updatePrivacyAgree 完成隐私合规设置");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        if (!hasPermission()) {
            deliverLater(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        Location known = newestKnown();
        if (known != null) {
            deliverLater(result(known));
            if (option.isOnceLocation()) return;
        }
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, providerListener, Looper.getMainLooper());
        }
        if (known == null) main.postDelayed(timeout, option.getHttpTimeOut());
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(providerListener);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Location newestKnown() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }

    private void onFix(Location location) {
        main.removeCallbacks(timeout);
        deliver(result(location));
    }

    private AMapLocation result(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (result.isMock() && !option.isMockEnable()) {
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION);
            result.setErrorInfo("模拟定位结果被拒绝");
        }
        return result;
    }

    private AMapLocation error(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }

    private void deliverLater(AMapLocation location) {
        main.post(() -> deliver(location));
    }

    private void deliver(AMapLocation location) {
        if (!started) return;
        if (option.isOnceLocation()) stopLocation();
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) lastLocation = location;
        if (listener != null) listener.onLocationChanged(location);
    }
}
