package com.example.issemym;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * The backend stand-in on a free port of this machine for one test, with the app pointed at it.
 */
public class Backend extends ExternalResource {

    private BackendServer server;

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
    }
}
