package standin.chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the live room's chat server, which can't be had: the pomelo chat server behind its socket.io
 * connector, reached at the address the room's getDomain reply names (see {@link #address()}). It keeps
 * each room's members, who join with the enter request, and relays a member's line to every member of the
 * room as an onChat push, and a private line to its target as onPvchat. It speaks as the app's client
 * (com.sohu.qfgamebase.pomelo.PomeloClient) does: Engine.IO 3 long polling (no upgrade offered), socket.io
 * "message" events, each a pomelo request framed by the app's Protocol (4 bytes of request id, 1 of the
 * route's length, the route, the JSON body), answered by {"id", "body"} or pushed as {"route", "body"}.
 * A member is named as the live API stand-in names its users. The live API stand-in has the server push its
 * room events (a red packet's "ComRc") to a room's members by a POST of the push to /push?roomId= (&userId= for one
 * member). It keeps the lines of each room it relays (its members' chat lines, their entries and the pushes to the
 * whole room, each with the time it was said), which GET /lines?roomId= answers as [{route, body, time, roomId}]; and
 * the private lines said to each user, which GET /lines?userId= answers for the room the user last entered.
 *
 * <p>It also stands in for the draw-and-guess rooms' chat server: a WebSocket (its own port; GET /game?roomId=
 * answers the room's address) whose packets are the JSON the app's game socket speaks, {ver, op, seq, body}. A
 * player authenticates ("auth", body {uid, rid}) into its room; a "chat" line ({content}) goes to every player of the
 * room as a "chat" push, {uid, nickname, msg}; requests are answered with their seq and status 200.
 */
public final class ChatServer {

    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    /** Each room's kept lines, in the order they were said. */
    private final Map<String, List<JsonObject>> said = new ConcurrentHashMap<>();
    /** The private lines said to each user, by the target's uid, in the order they were said, each with its room. */
    private final Map<String, List<JsonObject>> whispered = new ConcurrentHashMap<>();
    /** The room each user last entered, by uid. */
    private final Map<String, String> entered = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ServerSocket games;
    /** The draw-and-guess players' sockets. */
    private final List<Player> players = new CopyOnWriteArrayList<>();

    /** One draw-and-guess player's WebSocket, and the user and room it authenticated with. */
    private static final class Player {
        final Socket socket;
        volatile String uid;
        volatile String roomId;

        Player(Socket socket) {
            this.socket = socket;
        }

        /** Sends a text frame (a server's frames are not masked). */
        synchronized void send(String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(0x81);
            if (bytes.length < 126) {
                out.write(bytes.length);
            } else {
                out.write(126);
                out.write(bytes.length >> 8);
                out.write(bytes.length & 0xff);
            }
            out.write(bytes);
            out.flush();
        }
    }

    /** One client's connection: the packets waiting for its next poll, and the room it entered. */
    private static final class Member {
        final List<String> waiting = new ArrayList<>();
        volatile String roomId;
        volatile String userId;
        boolean closed;

        synchronized void send(String packet) {
            waiting.add(packet);
            notifyAll();
        }

        /** The waiting packets, after waiting for one up to the ping interval (a noop then). */
        synchronized List<String> take() throws InterruptedException {
            if (waiting.isEmpty() && !closed) {
                wait(PING_INTERVAL);
            }
            List<String> packets = new ArrayList<>(waiting);
            waiting.clear();
            if (packets.isEmpty()) {
                packets.add("6");
            }
            return packets;
        }
    }

    static final int PING_INTERVAL = 25000;

    private ChatServer() throws IOException {
        games = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/socket.io/", this::handle);
        http.createContext("/push", this::push);
        http.createContext("/lines", this::lines);
        http.createContext("/game", exchange -> reply(exchange, 200, "ws://" + games.getInetAddress().getHostAddress()
                + ":" + games.getLocalPort() + "/game/" + query(exchange).get("roomId")));
        http.setExecutor(threads);
        http.start();
        threads.execute(() -> {
            while (!games.isClosed()) {
                try {
                    Socket socket = games.accept();
                    threads.execute(() -> play(new Player(socket)));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static ChatServer start() throws IOException {
        return new ChatServer();
    }

    /** host:port, as a getDomain reply names it. */
    public String address() {
        return http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        for (Member member : members.values()) {
            leave(member);
        }
        http.stop(0);
        try {
            games.close();
        } catch (IOException ignored) {
            // Closing only ends the accepting thread.
        }
        threads.shutdownNow();
    }

    /** A player's WebSocket: the opening handshake, then each text frame (masked, as a client's are) until it closes. */
    private void play(Player player) {
        try (Socket socket = player.socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String key = null;
            for (String line = headerLine(in); !line.isEmpty(); line = headerLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            players.add(player);
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0f;
                int length = in.readUnsignedByte() & 0x7f;
                long size = length == 126 ? in.readUnsignedShort() : length == 127 ? in.readLong() : length;
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[(int) size];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    return;
                } else if (opcode == 1) {
                    gamePacket(player, JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            // The player's socket closed.
        } finally {
            players.remove(player);
        }
    }

    private static String headerLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** A player's packet: authenticating into its room, or a chat line for the room's players; a heartbeat needs nothing. */
    private void gamePacket(Player player, JsonObject packet) throws IOException {
        String op = packet.get("op").getAsString();
        JsonObject body = packet.has("body") ? packet.getAsJsonObject("body") : new JsonObject();
        if (op.equals("heartbeat")) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ver", "1.0");
        answer.addProperty("op", op);
        answer.add("seq", packet.get("seq"));
        if (op.equals("auth")) {
            player.uid = body.get("uid").getAsString();
            player.roomId = body.get("rid").getAsString();
        } else if (!op.equals("chat") || player.roomId == null || player.uid.isEmpty()) {
            answer.addProperty("status", 403);
            answer.addProperty("message", "请先登录");
            player.send(answer.toString());
            return;
        }
        answer.addProperty("status", 200);
        player.send(answer.toString());
        if (op.equals("chat")) {
            JsonObject line = new JsonObject();
            line.addProperty("uid", player.uid);
            line.addProperty("nickname", "用户" + player.uid);
            line.add("msg", body.get("content"));
            JsonObject push = new JsonObject();
            push.addProperty("ver", "1.0");
            push.addProperty("op", "chat");
            push.add("body", line);
            for (Player other : players) {
                if (player.roomId.equals(other.roomId)) {
                    other.send(push.toString());
                }
            }
        }
    }

    /** A room's kept lines, or the private lines said to a user in the room they last entered; oldest first. */
    private void lines(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String userId = query.get("userId");
        JsonArray lines = new JsonArray();
        for (JsonObject line : userId == null ? said.getOrDefault(query.get("roomId"), List.of())
                : whispered.getOrDefault(userId, List.of())) {
            if (userId == null || line.get("roomId").getAsString().equals(entered.get(userId))) {
                lines.add(line);
            }
        }
        reply(exchange, 200, lines.toString());
    }

    /** Keeps a line said in the room now, among the room's lines or (a private line) its target's. */
    private void keep(String roomId, String route, JsonObject body) {
        JsonObject line = new JsonObject();
        line.addProperty("route", route);
        line.add("body", body);
        line.addProperty("time", System.currentTimeMillis());
        line.addProperty("roomId", roomId);
        if (route.equals("onPvchat")) {
            whispered.computeIfAbsent(body.get("tuserId").getAsString(), id -> new CopyOnWriteArrayList<>()).add(line);
        } else {
            said.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>()).add(line);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return query;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String sid = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("sid=")) {
                sid = pair.substring(4);
            }
        }
        try {
            if (sid == null) {
                // The handshake: the connection's id, then socket.io's connect of the main namespace.
                Member member = new Member();
                sid = UUID.randomUUID().toString();
                members.put(sid, member);
                JsonObject open = new JsonObject();
                open.addProperty("sid", sid);
                open.add("upgrades", new JsonArray());
                open.addProperty("pingInterval", PING_INTERVAL);
                open.addProperty("pingTimeout", 60000);
                reply(exchange, 200, payload(List.of("0" + open, "40")));
                return;
            }
            Member member = members.get(sid);
            if (member == null) {
                reply(exchange, 400, "unknown sid");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // A payload is packets each led by its length in characters and a colon.
                for (int i = 0; i < body.length(); ) {
                    int colon = body.indexOf(':', i);
                    int end = colon + 1 + Integer.parseInt(body.substring(i, colon));
                    receive(member, body.substring(colon + 1, end));
                    i = end;
                }
                reply(exchange, 200, "ok");
            } else {
                reply(exchange, 200, payload(member.take()));
            }
        } catch (InterruptedException e) {
            exchange.close();
        }
    }

    /** A push ({"route", "body"}) that the API server sends to every member of a room. */
    private void push(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String roomId = query.get("roomId");
        String userId = query.get("userId");
        JsonObject push = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (userId == null) {
            keep(roomId, push.get("route").getAsString(), push.getAsJsonObject("body"));
        }
        for (Member member : members.values()) {
            if (roomId.equals(member.roomId) && (userId == null || userId.equals(member.userId))) {
                member.send(event(push));
            }
        }
        reply(exchange, 200, "ok");
    }

    private static String payload(List<String> packets) {
        StringBuilder text = new StringBuilder();
        for (String packet : packets) {
            text.append(packet.length()).append(':').append(packet);
        }
        return text.toString();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One Engine.IO packet: a ping, a close, or a socket.io packet (a disconnect, or an event). */
    private void receive(Member member, String packet) {
        if (packet.startsWith("2")) {
            member.send("3" + packet.substring(1));
        } else if (packet.equals("1") || packet.startsWith("41")) {
            leave(member);
        } else if (packet.startsWith("42")) {
            JsonArray event = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
            if ("message".equals(event.get(0).getAsString())) {
                request(member, event.get(1).getAsString());
            }
        }
    }

    private void leave(Member member) {
        members.values().remove(member);
        synchronized (member) {
            member.closed = true;
            member.notifyAll();
        }
    }

    /** A pomelo request, framed as Protocol.encode frames it. */
    private void request(Member member, String frame) {
        int id = (frame.charAt(0) << 24) | (frame.charAt(1) << 16) | (frame.charAt(2) << 8) | frame.charAt(3);
        int end = 5 + frame.charAt(4);
        String route = frame.substring(5, end);
        JsonObject body = JsonParser.parseString(frame.substring(end)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        switch (route) {
            case "connector-sio.entryHandler.enter":
                member.roomId = body.get("roomId").getAsString();
                member.userId = body.get("userId").getAsString();
                entered.put(member.userId, member.roomId);
                answer.addProperty("result", "00");
                if (!member.userId.isEmpty()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("userId", member.userId);
                    entry.addProperty("userName", "用户" + member.userId);
                    keep(member.roomId, "onUserLog", entry);
                }
                break;
            case "chat.chatHandler.send":
            case "chat.chatHandler.privateSend":
                if (member.roomId == null || member.userId.isEmpty()) {
                    answer.addProperty("result", "01");
                    answer.addProperty("reason", "请先登录");
                    break;
                }
                boolean open = route.endsWith(".send");
                JsonObject line = body.deepCopy();
                line.addProperty("userId", member.userId);
                line.addProperty("userName", "用户" + member.userId);
                line.addProperty("timeStamp", System.currentTimeMillis());
                JsonObject push = new JsonObject();
                push.addProperty("route", open ? "onChat" : "onPvchat");
                push.add("body", line);
                keep(member.roomId, push.get("route").getAsString(), line);
                for (Member other : members.values()) {
                    if (member.roomId.equals(other.roomId)
                            && (open || other.userId.equals(body.get("tuserId").getAsString()))) {
                        other.send(event(push));
                    }
                }
                answer.addProperty("result", "00");
                break;
            default:
                answer.addProperty("code", 404);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.add("body", answer);
        member.send(event(reply));
    }

    /** A socket.io "message" event holding the message. */
    private static String event(JsonObject message) {
        JsonArray event = new JsonArray();
        event.add("message");
        event.add(message);
        return "42" + event;
    }
}
