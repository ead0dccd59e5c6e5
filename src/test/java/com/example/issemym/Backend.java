package com.example.issemym;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in on a free port of this machine for one test, with the app pointed at it.
 */
public class Backend extends ExternalResource {

    private BackendServer server;
    private HttpServer refusing;

    @Override
    protected void before() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("issemym.backend", "http://127.0.0.1:" + server.port());
    }

    /**
     * Also called by tests that need the backend gone.
     */
    @Override
    public void after() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (refusing != null) {
            refusing.stop(0);
            refusing = null;
        }
    }

    /**
     * Points the app at a server of this machine that answers every call with this status, in place
     * of the backend, and counts the calls.
     */
    public AtomicInteger answerEveryCallWith(int status) throws IOException {
        after();
        AtomicInteger calls = new AtomicInteger();
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            calls.incrementAndGet();
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        refusing.start();
        System.setProperty("issemym.backend", "http://127.0.0.1:" + refusing.getAddress().getPort());
        return calls;
    }
}
