package standin.chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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
 * member).
 */
public final class ChatServer {

    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Member> members = new ConcurrentHashMap<>();
    private final HttpServer http;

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
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/socket.io/", this::handle);
        http.createContext("/push", this::push);
        http.setExecutor(threads);
        http.start();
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
        threads.shutdownNow();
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
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String roomId = query.get("roomId");
        String userId = query.get("userId");
        JsonObject push = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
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
                answer.addProperty("result", "00");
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
