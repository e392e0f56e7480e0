/*
 * Collects report events and posts them as form-encoded HTTP requests to a fixed endpoint, on a
 * pool of two threads rather than the caller's thread. When a(List, boolean) gets immediate set, a
 * copy of the events goes to the pool at once. Otherwise the events join the shared list E, which
 * is capped at 200 by dropping the oldest, and they wait for flush. flush schedules an e task,
 * which drains E through access$4500. Sending converts each event with f.b(), wraps the JSON array
 * in a body together with a key id, and posts it. A failure at any step is logged and those events
 * are lost without a retry.
 */
package com.tencent.mm.opensdk.a;

import com.tordenix.rum.android.sdk.track.TrackInstrument;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b implements a {
    /**
     * Every add and every drain synchronizes on this list itself.
     */
    final List<f> E = new ArrayList<>();
    /**
     * A fixed size of two means at most two sends run at the same time.
     */
    private final ExecutorService D = Executors.newFixedThreadPool(2, new c(this));

    // Takes all queued events out under the lock, then sends them outside of it.
    static void access$4500(b reporter) {
        ArrayList<f> pending;
        synchronized (reporter.E) {
            if (reporter.E.isEmpty()) {
                return;
            }
            pending = new ArrayList<>(reporter.E);
            reporter.E.clear();
        }
        // Sends outside the lock, so a(List, boolean) can keep queuing while the request is in
        // flight.
        a(pending);
    }

    /**
     * Sends the given events along the same path without touching E.
     */
    static void access$4600(List<f> events) {
        a(events);
    }

    /**
     * Reads the body to its end into a throwaway 512-byte buffer, then closes the stream on both
     * the normal and the failure path. A null stream is ignored.
     */
    private static void a(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            byte[] buf = new byte[512];
            do {
            } while (stream.read(buf) != -1);
        } catch (Throwable t) {
            try {
                stream.close();
            } catch (Throwable ignored) {
            }
            return;
        }
        try {
            stream.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns quietly when there is nothing to send or encoding failed, so c runs only with a
     * non-empty body.
     */
    private static void a(List<f> events) {
        String json = b(events);
        if (json == null) {
            return;
        }
        String body = b(json);
        if (body == null) {
            return;
        }
        c(body);
    }

    private static String b(String eventsJson) {
        try {
            // Both values are URL-encoded as UTF-8 to match the form content type, so the
            // brackets, quotes and braces in the JSON are percent-escaped.
            return "keyid=" + URLEncoder.encode("YOUR_KEY_ID", "UTF-8") + "&events=" + URLEncoder.encode(eventsJson, "UTF-8");
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + t.getMessage());
            return null;
        }
    }

    private static String b(List<f> events) {
        try {
            JSONArray arr = new JSONArray();
            // A null event, or one whose b() returns null, is skipped instead of failing the whole
            // batch.
            for (int i = 0; i < events.size(); i++) {
                f evt = events.get(i);
                if (evt != null) {
                    JSONObject obj = evt.b();
                    if (obj != null) {
                        arr.put(obj);
                    }
                }
            }
            // When every event was skipped, null is returned so that no empty array is posted.
            if (arr.length() == 0) {
                return null;
            }
            return arr.toString();
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + t.getMessage());
            return null;
        }
    }

    private static boolean c(String body) {
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://log.wechatpay.cn/mmpayendpointreport/opensdkreport");
            // The connection is passed through TrackInstrument.trackHttpUrlConnection, and its
            // result is used as the HttpURLConnection.
            conn = (HttpURLConnection) TrackInstrument.trackHttpUrlConnection(url.openConnection());
            conn.setRequestMethod("POST");
            // Connecting and reading each have a five-second limit, which bounds how long a pool
            // thread waits in each phase.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.getBytes("UTF-8");
            // The length is the byte count of the encoded body.
            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            os = conn.getOutputStream();
            os.write(bytes);
            os.flush();
            int code = conn.getResponseCode();
            // Any 2xx code counts as success: 204 succeeds, while 302 or 500 fails.
            boolean ok = code >= 200 && code < 300;
            // A failed response puts its body on the error stream, so the stream that matches the
            // outcome is drained.
            a(ok ? conn.getInputStream() : conn.getErrorStream());
            if (!ok) {
                Log.w("MicroMsg.SDK.PayReport", "report http code=" + code);
            }
            return ok;
        } catch (IOException e) {
            Log.w("MicroMsg.SDK.PayReport", "report io ex: " + e.getMessage());
            return false;
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "report ex: " + t.getMessage());
            return false;
        } finally {
            // Cleanup runs on every path, and each step is guarded so a failing close cannot
            // replace the return value.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override // com.tencent.mm.opensdk.a.a
    public final void a(List<f> events, boolean immediate) {
        // Null or empty input returns before anything is queued or scheduled.
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            if (immediate) {
                // The copy keeps later changes to the caller's list from altering what the task
                // sends.
                final ArrayList<f> send = new ArrayList<>(events);
                this.D.execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        b.a(send);
                    }
                });
                return;
            }
            synchronized (this.E) {
                this.E.addAll(events);
                // Drops from the front until at most 200 remain. For example, 190 queued plus 30
                // new leaves the newest 200.
                while (this.E.size() > 200) {
                    this.E.remove(0);
                }
            }
        } catch (Throwable t) {
            // A rejected execute or any other failure is logged, and the events are dropped.
            Log.w("MicroMsg.SDK.PayReport", "report drop: " + t.getMessage());
        }
    }

    @Override // com.tencent.mm.opensdk.a.a
    public final void flush() {
        try {
            // The drain runs later on a pool thread, so events added before the e task runs go out
            // in the same send.
            this.D.execute(new e(this));
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "flush drop: " + t.getMessage());
        }
    }
}
