/*
 * Stand-in for the Aliyun device-risk SDK (package net.security.device.api), which no registry
 * here serves. No app caller initialises the SDK yet (MyApplication.initAliSdk() is empty); this
 * is the listener of the stand-in's SecurityDevice.initWithOptions, which the token call needs.
 */
package net.security.device.api;

/** Told once initialisation ends; code 10000 means ok. Called on the main thread. */
public interface SecurityInitListener {
    void onInitFinish(int code);
}
