package com.bradelor.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's chat server (socket.io, Engine.IO v3, through netty-socketio). On connect it emits "bind"; the
 * client answers "bind": a buyer with {buyerUserId, token[, sellerUserId, direction 0]}, a seller's side with
 * {sellerUserId, direction 1}. A seller's "message" {buyerUserId, content} is stored (chat/chatDetail.cf shows it) and
 * sent live as a ChatItemDTO to the buyer's sockets; a buyer's "message" (already stored by chat/chatReply.cf) is relayed
 * to the seller's sockets. A buyer bind whose token does not belong to that buyer gets "close".
 */
final class ChatServer {
    private final Api api;
    private final SocketIOServer server;
    /** Bound sockets by "b" + buyer user id or "s" + seller user id. */
    private final Map<String, Set<SocketIOClient>> bound = new ConcurrentHashMap<>();
    private final Map<SocketIOClient, String> parties = new ConcurrentHashMap<>();

    ChatServer(Api api, String host, int port) {
        this.api = api;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.sendEvent("bind", "bind"));
        server.addEventListener("bind", Map.class, (client, data, ack) -> bind(client, data));
        server.addEventListener("message", Map.class, (client, data, ack) -> message(client, data));
        server.addDisconnectListener(this::forget);
        try {
            server.start();
        } catch (Exception e) { // also the bind failure netty throws unchecked
            server.stop();
            throw e;
        }
        api.sellerOnline = userId -> bound.containsKey("s" + userId);
    }

    private void bind(SocketIOClient client, Map<?, ?> data) {
        String buyer = text(data.get("buyerUserId"));
        String seller = text(data.get("sellerUserId"));
        String party;
        if ("1".equals(text(data.get("direction")))) {
            party = api.isSeller(seller) ? "s" + seller : null;
        } else {
            party = buyer != null && buyer.equals(api.userIdOfToken(text(data.get("token")))) ? "b" + buyer : null;
        }
        if (party == null) {
            client.sendEvent("close");
            return;
        }
        forget(client);
        parties.put(client, party);
        bound.computeIfAbsent(party, k -> ConcurrentHashMap.newKeySet()).add(client);
    }

    @SuppressWarnings("unchecked")
    private void message(SocketIOClient client, Map<?, ?> data) {
        String party = parties.get(client);
        String content = text(data.get("content"));
        if (party == null || content == null || content.trim().isEmpty()) {
            return;
        }
        if (party.startsWith("s")) {
            String buyer = text(data.get("buyerUserId"));
            if (buyer != null && api.isUser(buyer)) {
                Map<String, Object> item = api.addChat(buyer, party.substring(1), 1, content);
                send("b" + buyer, item);
            }
        } else {
            send("s" + text(data.get("sellerUserId")), (Map<String, Object>) data);
        }
    }

    private void send(String party, Map<String, Object> item) {
        for (SocketIOClient client : bound.getOrDefault(party, Set.of())) {
            client.sendEvent("message", item);
        }
    }

    /** Disconnects every socket (their sessions are gone); a client that reconnects is asked to bind again. */
    void dropAll() {
        for (SocketIOClient client : server.getAllClients()) {
            client.disconnect();
        }
        parties.clear();
        bound.clear();
    }

    boolean isBound(String userId) {
        return bound.containsKey("b" + userId) || bound.containsKey("s" + userId);
    }

    private void forget(SocketIOClient client) {
        String party = parties.remove(client);
        if (party != null) {
            bound.computeIfPresent(party, (k, clients) -> {
                clients.remove(client);
                return clients.isEmpty() ? null : clients;
            });
        }
    }

    private static String text(Object value) {
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? null : value.toString();
    }
}
