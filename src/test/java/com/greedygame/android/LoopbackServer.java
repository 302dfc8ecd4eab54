/*
 * Stand-in for the ad server's reporting end and the trackers' hosts, on the loopback address, for
 * the tests and the example.
 */
package com.greedygame.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers 200 to every request and keeps each as "METHOD path body".
 */
public class LoopbackServer {

    private final HttpServer mServer;
    /**
     * Filled on the server's dispatcher thread while tests read it from their own thread, so the
     * list type must tolerate concurrent add and iterate.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    public LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the system default; url()
        // reads back the port actually bound.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream body = exchange.getRequestBody()) {
                    String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                            + new String(body.readAllBytes(), StandardCharsets.UTF_8);
                    // Trimming drops the trailing space when the body is empty, so "GET /track "
                    // is stored as "GET /track".
                    mRequests.add(request.trim());
                    System.out.println("[loopback server] " + request.trim());
                }
                // A length of -1 sends no response body, and close() then ends the exchange.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        mServer.start();
    }

    public String url(String path) {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + path;
    }

    /**
     * Returns the live list, so requests arriving later still show up in it.
     */
    public List<String> getRequests() {
        return mRequests;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still running.
        mServer.stop(0);
    }
}
