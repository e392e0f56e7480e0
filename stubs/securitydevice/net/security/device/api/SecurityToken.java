/*
 * Stand-in for the Aliyun device-risk SDK (package net.security.device.api), which no registry
 * here serves. Written only from what the app's callers use (MainViewModel and
 * MapCheckInPanelViewModel): the answer of SecurityDevice.getDeviceToken().
 */
package net.security.device.api;

/** A device-token answer: code 10000 means ok; the token is null unless the code is ok. */
public class SecurityToken {
    private final int code;
    private final String token;

    SecurityToken(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
