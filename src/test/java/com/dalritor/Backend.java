package com.dalritor;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.URL;

import backend.BackendServer;

/** Starts the backend stand-in on port 80 with a test's own data folder (under src/test/resources), and stops it. */
public class Backend extends ExternalResource {
    private final String dataFolder;
    public BackendServer server;

    public Backend(String dataFolder) {
        this.dataFolder = dataFolder;
    }

    @Override
    protected void before() throws Throwable {
        URL data = Backend.class.getResource("/" + dataFolder);
        server = new BackendServer(new File(data.toURI()), 80).start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
