/*
 * Stand-in for the Zego Express SDK: the engine (rooms, publishing, playing, room messages).
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt). Everything happens in this
 * process, with no network, no audio and no video:
 *
 * - Rooms are a static registry of room id -> engines logged into it. Streams published and
 *   messages sent by one engine reach the other engines in the same room.
 * - createEngine makes the process's default engine (also returned by getEngine); calling it
 *   again before destroyEngine returns that same engine unchanged. destroyEngine logs it out and
 *   drops it. Another peer in a room (a second player, the server) is built with the public
 *   constructor and ends with logoutRoom(). Package-private fields hold what the setters
 *   recorded.
 * - An engine is in at most one room; logging into another room logs out of the first.
 * - Playing needs no room: startPlayingStream records the stream and the canvas (the view is left
 *   alone) and reports PLAYING, whether or not anyone publishes that stream.
 * - Every event and every result callback is posted to the main looper. Events go to the handler
 *   set when the post runs, so none arrives after destroyEngine.
 * - Error codes are this stand-in's own: ERROR_NOT_IN_ROOM for a message sent to a room this
 *   engine is not logged into, or a publish outside any room; ERROR_NOT_PLAYING for a snapshot of
 *   a stream this engine does not play.
 */
package im.zego.zegoexpress;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.callback.IZegoPlayerTakeSnapshotCallback;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.callback.IZegoRoomSendTransparentMessageCallback;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoRoomRecvTransparentMessage;
import im.zego.zegoexpress.entity.ZegoRoomSendTransparentMessage;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import org.json.JSONObject;

public final class ZegoExpressEngine {
    static final int ERROR_NOT_IN_ROOM = 1;
    static final int ERROR_NOT_PLAYING = 2;

    private static final Object LOCK = new Object();
    private static final Map<String, Set<ZegoExpressEngine>> ROOMS = new HashMap<>();
    private static final AtomicLong NEXT_MESSAGE_ID = new AtomicLong(1);
    private static ZegoExpressEngine defaultEngine;
    static ZegoEngineConfig engineConfig;

    final ZegoEngineProfile profile;
    private volatile IZegoEventHandler handler;

    // Room state, guarded by LOCK.
    String roomId;
    ZegoUser user;
    ZegoRoomConfig roomConfig;
    String publishedStreamId;
    /** Streams this engine plays -> their canvas (null when played without one). */
    final Map<String, ZegoCanvas> playing = new LinkedHashMap<>();
    final Map<String, ZegoPlayerConfig> playerConfigs = new HashMap<>();

    // Recorded settings, with no other effect.
    final Map<String, Boolean> playStreamAudioMuted = new HashMap<>();
    boolean microphoneMuted;
    boolean cameraEnabled = true;
    ZegoAudioDeviceMode audioDeviceMode;
    boolean soundLevelMonitorStarted;
    String renewedToken;

    /** The stand-in's way to add another peer (a second player, the server), not an SDK member. */
    public ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.profile = profile;
        this.handler = handler;
    }

    // ---- Engine lifetime ----

    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile,
            IZegoEventHandler handler) {
        synchronized (LOCK) {
            if (defaultEngine == null) {
                defaultEngine = new ZegoExpressEngine(profile, handler);
            }
            return defaultEngine;
        }
    }

    public static ZegoExpressEngine getEngine() {
        synchronized (LOCK) {
            return defaultEngine;
        }
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine engine;
        synchronized (LOCK) {
            engine = defaultEngine;
            defaultEngine = null;
        }
        if (engine != null) {
            engine.logoutRoom();
            synchronized (LOCK) {
                engine.playing.clear();
                engine.playerConfigs.clear();
            }
            engine.handler = null;
        }
        if (callback != null) {
            post(callback::onDestroyCompletion);
        }
    }

    public static void setEngineConfig(ZegoEngineConfig config) {
        synchronized (LOCK) {
            engineConfig = config;
        }
    }

    public void setEventHandler(IZegoEventHandler handler) {
        this.handler = handler;
    }

    // ---- Rooms ----

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config,
            IZegoRoomLoginCallback callback) {
        String previousRoom;
        synchronized (LOCK) {
            previousRoom = roomId;
        }
        if (previousRoom != null && !previousRoom.equals(roomID)) {
            logoutRoom(previousRoom);
        }
        ArrayList<ZegoStream> existing = new ArrayList<>();
        synchronized (LOCK) {
            this.roomId = roomID;
            this.user = user;
            this.roomConfig = config;
            ROOMS.computeIfAbsent(roomID, id -> new LinkedHashSet<>()).add(this);
            for (ZegoExpressEngine other : othersIn(roomID)) {
                if (other.publishedStreamId != null) {
                    existing.add(other.publishedStream());
                }
            }
        }
        fire(h -> h.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINING, 0,
                new JSONObject()));
        fire(h -> h.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0,
                new JSONObject()));
        if (callback != null) {
            post(() -> callback.onRoomLoginResult(0, new JSONObject()));
        }
        if (!existing.isEmpty()) {
            fire(h -> h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, existing,
                    new JSONObject()));
        }
    }

    public void logoutRoom() {
        String current;
        synchronized (LOCK) {
            current = roomId;
        }
        if (current != null) {
            logoutRoom(current);
        }
    }

    /** Stops publishing (the others see its stream deleted), then leaves and reports LOGOUT. */
    public void logoutRoom(String roomID) {
        synchronized (LOCK) {
            if (!isIn(roomID)) {
                return;
            }
        }
        stopPublishingStream();
        synchronized (LOCK) {
            Set<ZegoExpressEngine> members = ROOMS.get(roomID);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    ROOMS.remove(roomID);
                }
            }
            roomId = null;
            user = null;
            roomConfig = null;
        }
        fire(h -> h.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGOUT, 0,
                new JSONObject()));
    }

    public void renewToken(String roomID, String token) {
        synchronized (LOCK) {
            renewedToken = token;
        }
    }

    // ---- Publishing ----

    /** Publishes into the room this engine is in; outside a room it reports NO_PUBLISH. */
    public void startPublishingStream(String streamID) {
        synchronized (LOCK) {
            if (roomId == null) {
                fire(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH,
                        ERROR_NOT_IN_ROOM, new JSONObject()));
                return;
            }
        }
        stopPublishingStream();
        String room;
        ZegoStream stream;
        List<ZegoExpressEngine> others;
        synchronized (LOCK) {
            publishedStreamId = streamID;
            room = roomId;
            stream = publishedStream();
            others = othersIn(room);
        }
        fire(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0,
                new JSONObject()));
        updateStreams(others, room, ZegoUpdateType.ADD, stream);
    }

    public void stopPublishingStream() {
        String room;
        ZegoStream stream;
        List<ZegoExpressEngine> others;
        synchronized (LOCK) {
            if (publishedStreamId == null) {
                return;
            }
            room = roomId;
            stream = publishedStream();
            others = othersIn(room);
            publishedStreamId = null;
        }
        fire(h -> h.onPublisherStateUpdate(stream.streamID, ZegoPublisherState.NO_PUBLISH, 0,
                new JSONObject()));
        updateStreams(others, room, ZegoUpdateType.DELETE, stream);
    }

    public void muteMicrophone(boolean mute) {
        synchronized (LOCK) {
            microphoneMuted = mute;
        }
    }

    public void enableCamera(boolean enable) {
        synchronized (LOCK) {
            cameraEnabled = enable;
        }
    }

    public void setAudioDeviceMode(ZegoAudioDeviceMode mode) {
        synchronized (LOCK) {
            audioDeviceMode = mode;
        }
    }

    public void startSoundLevelMonitor() {
        synchronized (LOCK) {
            soundLevelMonitorStarted = true;
        }
    }

    // ---- Playing ----

    public void startPlayingStream(String streamID, ZegoPlayerConfig config) {
        startPlayingStream(streamID, null, config);
    }

    /** Records the stream and canvas, then reports PLAYING and one quality update. */
    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        synchronized (LOCK) {
            playing.put(streamID, canvas);
            playerConfigs.put(streamID, config);
        }
        ZegoPlayStreamQuality quality = new ZegoPlayStreamQuality();
        quality.level = ZegoStreamQualityLevel.EXCELLENT;
        quality.rtt = 0;
        fire(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
        fire(h -> h.onPlayerQualityUpdate(streamID, quality));
    }

    /** Reports NO_PLAY if the stream was being played; otherwise does nothing. */
    public void stopPlayingStream(String streamID) {
        synchronized (LOCK) {
            if (!playing.containsKey(streamID)) {
                return;
            }
            playing.remove(streamID);
            playerConfigs.remove(streamID);
        }
        fire(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
    }

    public void mutePlayStreamAudio(String streamID, boolean mute) {
        synchronized (LOCK) {
            playStreamAudioMuted.put(streamID, mute);
        }
    }

    /** A 64x36 image of one colour for a stream being played; otherwise an error and null. */
    public void takePlayStreamSnapshot(String streamID, IZegoPlayerTakeSnapshotCallback callback) {
        boolean isPlaying;
        synchronized (LOCK) {
            isPlaying = playing.containsKey(streamID);
        }
        if (callback == null) {
            return;
        }
        post(() -> {
            if (isPlaying) {
                Bitmap image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.DKGRAY);
                callback.onPlayerTakeSnapshotResult(0, image);
            } else {
                callback.onPlayerTakeSnapshotResult(ERROR_NOT_PLAYING, null);
            }
        });
    }

    // ---- Room messages ----

    public void sendBroadcastMessage(String roomID, String message,
            IZegoIMSendBroadcastMessageCallback callback) {
        List<ZegoExpressEngine> others;
        ZegoUser from;
        synchronized (LOCK) {
            if (!isIn(roomID)) {
                if (callback != null) {
                    post(() -> callback.onIMSendBroadcastMessageResult(ERROR_NOT_IN_ROOM, 0));
                }
                return;
            }
            others = othersIn(roomID);
            from = user;
        }
        long messageID = NEXT_MESSAGE_ID.getAndIncrement();
        ZegoBroadcastMessageInfo info = new ZegoBroadcastMessageInfo();
        info.message = message;
        info.messageID = messageID;
        info.sendTime = System.currentTimeMillis();
        info.fromUser = from;
        for (ZegoExpressEngine other : others) {
            ArrayList<ZegoBroadcastMessageInfo> list = new ArrayList<>();
            list.add(info);
            other.fire(h -> h.onIMRecvBroadcastMessage(roomID, list));
        }
        if (callback != null) {
            post(() -> callback.onIMSendBroadcastMessageResult(0, messageID));
        }
    }

    /** Goes to the users in recvUserList, or to every other user when that list is empty. */
    public void sendTransparentMessage(String roomID, ZegoRoomSendTransparentMessage message,
            IZegoRoomSendTransparentMessageCallback callback) {
        List<ZegoExpressEngine> recipients = new ArrayList<>();
        ZegoUser from;
        synchronized (LOCK) {
            if (!isIn(roomID)) {
                if (callback != null) {
                    post(() -> callback.onRoomSendTransparentMessageResult(ERROR_NOT_IN_ROOM));
                }
                return;
            }
            from = user;
            Set<String> wanted = new LinkedHashSet<>();
            if (message.recvUserList != null) {
                for (ZegoUser u : message.recvUserList) {
                    wanted.add(u.userID);
                }
            }
            for (ZegoExpressEngine other : othersIn(roomID)) {
                if (wanted.isEmpty()
                        || (other.user != null && wanted.contains(other.user.userID))) {
                    recipients.add(other);
                }
            }
        }
        byte[] content = message.content == null ? new byte[0] : message.content;
        for (ZegoExpressEngine other : recipients) {
            ZegoRoomRecvTransparentMessage received = new ZegoRoomRecvTransparentMessage();
            received.content = content.clone();
            received.sendUser = from;
            other.fire(h -> h.onRecvRoomTransparentMessage(roomID, received));
        }
        if (callback != null) {
            post(() -> callback.onRoomSendTransparentMessageResult(0));
        }
    }

    /**
     * Checks the room and answers. The app's handler takes no custom commands, so the command is
     * not delivered.
     */
    public void sendCustomCommand(String roomID, String command, ArrayList<ZegoUser> toUserList,
            IZegoIMSendCustomCommandCallback callback) {
        boolean inRoom;
        synchronized (LOCK) {
            inRoom = isIn(roomID);
        }
        if (callback != null) {
            int errorCode = inRoom ? 0 : ERROR_NOT_IN_ROOM;
            post(() -> callback.onIMSendCustomCommandResult(errorCode));
        }
    }

    // ---- Helpers ----

    /** Whether this engine is logged into roomID. Call with LOCK held. */
    private boolean isIn(String roomID) {
        return roomId != null && roomId.equals(roomID);
    }

    /** The engines other than this one logged into roomID. Call with LOCK held. */
    private List<ZegoExpressEngine> othersIn(String roomID) {
        List<ZegoExpressEngine> others = new ArrayList<>();
        Set<ZegoExpressEngine> members = ROOMS.get(roomID);
        if (members != null) {
            for (ZegoExpressEngine member : members) {
                if (member != this) {
                    others.add(member);
                }
            }
        }
        return others;
    }

    /** This engine's published stream. Call with LOCK held and publishedStreamId set. */
    private ZegoStream publishedStream() {
        ZegoStream stream = new ZegoStream();
        stream.streamID = publishedStreamId;
        stream.user = user;
        return stream;
    }

    private static void updateStreams(List<ZegoExpressEngine> engines, String roomID,
            ZegoUpdateType type, ZegoStream stream) {
        for (ZegoExpressEngine engine : engines) {
            ArrayList<ZegoStream> list = new ArrayList<>();
            list.add(stream);
            engine.fire(h -> h.onRoomStreamUpdate(roomID, type, list, new JSONObject()));
        }
    }

    /** Posts an event for whichever handler this engine has when the post runs. */
    private void fire(Consumer<IZegoEventHandler> event) {
        post(() -> {
            IZegoEventHandler current = handler;
            if (current != null) {
                event.accept(current);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
