package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in server (see StubServer), standing in for the backend's live-room socket
 * service. The rooms' socket: a WebSocket server on 127.0.0.1. A client connects with
 * {@code ?username=u.<userId>_<mediaId>/android&password=<session id>} (an unknown session is closed),
 * then sends {"a":"join","p":{"room":id,"notify":0|1}} (answered with join_ack; notify 1 tells the room
 * it joined) and {"a":"ping"} (answered with pong, unless the room is silent). The server pushes
 * typed frames to a room's joined connections as text.
 */
class RoomSocket extends WebSocketServer {

    /** A connection's signed-in user and the room it joined (null before join). */
    static class Conn {
        final String userId;
        volatile String room;

        Conn(String userId) {
            this.userId = userId;
        }
    }

    private final LiveRooms rooms;
    final Map<WebSocket, Conn> conns = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    RoomSocket(LiveRooms rooms) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.rooms = rooms;
    }

    void startAndWait() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("room socket did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    String url() {
        return "ws://127.0.0.1:" + getPort() + "/room";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String session = null;
        String desc = handshake.getResourceDescriptor();
        int q = desc.indexOf('?');
        if (q >= 0) {
            try {
                session = StubServer.parseForm(desc.substring(q + 1)).get("password");
            } catch (IOException e) {
                session = null;
            }
        }
        Integer userId = session == null ? null : rooms.server.sessions.get(session);
        if (userId == null) {
            conn.close(4005, "请重新登录");
            return;
        }
        conns.put(conn, new Conn(String.valueOf(userId)));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Conn c = conns.get(conn);
        if (c == null) return;
        JsonObject packet = new JsonParser().parse(message).getAsJsonObject();
        String a = packet.has("a") ? packet.get("a").getAsString() : "";
        if ("join".equals(a)) {
            JsonObject p = packet.getAsJsonObject("p");
            c.room = p.get("room").getAsString();
            conn.send(rooms.frame("join_ack", null, null).toString());
            if (p.has("notify") && p.get("notify").getAsInt() == 1) rooms.joined(c.room, c.userId);
        } else if ("ping".equals(a) && (c.room == null || !rooms.room(c.room).silent)) {
            conn.send(rooms.frame("pong", null, null).toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        conns.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) conns.remove(conn);
    }

    /** Sends a frame to the joined connections of a room, or of one user in it when userId is set. */
    void push(String room, String userId, JsonObject frame) {
        String text = frame.toString();
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            Conn c = e.getValue();
            if (room.equals(c.room) && (userId == null || userId.equals(c.userId)) && e.getKey().isOpen()) {
                e.getKey().send(text);
            }
        }
    }

    /** User ids with a joined connection in a room, once each. */
    List<String> joinedUsers(String room) {
        List<String> ids = new ArrayList<>();
        for (Conn c : conns.values()) {
            if (room.equals(c.room) && !ids.contains(c.userId)) ids.add(c.userId);
        }
        return ids;
    }

    /** Closes every connection of a room, as a dropped network would. */
    void drop(String room) {
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            if (room.equals(e.getValue().room)) e.getKey().close(1001, "going away");
        }
    }
}
