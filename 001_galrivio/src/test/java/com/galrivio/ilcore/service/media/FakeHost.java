package com.galrivio.ilcore.service.media;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** An outside host of the platform (media server, report tool, remote instance) faked on a local port. */
public final class FakeHost implements AutoCloseable {

    /** Answers one request: status and JSON body (null body: none). */
    public record Reply(int status, String body) {
    }

    /** Decides the reply to a request. */
    public interface Answer {
        Reply answer(String method, String path, String body);
    }

    /** Requests seen, as "METHOD path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public FakeHost(int port, Answer answer) throws IOException {
        // Binds to loopback only. A backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool, so a slow Answer does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().toString();
            // Recorded before answering, so a request is counted even if the Answer throws.
            requests.add(method + " " + path + " " + body);
            Reply reply = answer.answer(method, path, body);
            byte[] bytes = reply.body() == null ? new byte[0] : reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // no keep-alive: a pooled connection must not outlive this fake
            exchange.getResponseHeaders().add("Connection", "close");
            // A length of -1 means no body, while 0 would mean a chunked body, so HEAD and empty
            // replies use -1.
            boolean noBody = bytes.length == 0 || "HEAD".equals(method);
            exchange.sendResponseHeaders(reply.status(), noBody ? -1 : bytes.length);
            if (!noBody) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** @return the requests whose "METHOD path" starts with the prefix */
    public List<String> seen(String prefix) {
        // The prefix is matched against the whole record, for example "GET /fa" or "POST /api".
        return requests.stream().filter(r -> r.startsWith(prefix)).toList();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
