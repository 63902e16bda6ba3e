package com.dalritor;

import com.dalritor.bean.DataManager;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.URL;

import backend.BackendServer;

/**
 * Starts the backend stand-in on port 80 with a test's own data folders (under src/test/resources; the first that
 * holds a path answers it, then the shared folder "app" that the start and the main tabs need), and stops it.
 * The server listens from before the application's start-up requests (Listen); they wait until the test names its data.
 */
public class Backend extends ExternalResource {
    private final String[] dataFolders;
    public BackendServer server;

    public Backend(String... dataFolders) {
        this.dataFolders = dataFolders;
    }

    @Override
    protected void before() throws Throwable {
        File[] dirs = new File[dataFolders.length + 1];
        for (int i = 0; i < dataFolders.length; i++) dirs[i] = folder(dataFolders[i]);
        dirs[dataFolders.length] = folder("app");
        server = Listen.started.serve(dirs);
    }

    /** Robolectric calls this before it creates the application of each test (META-INF/services). */
    public static class Listen implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        static BackendServer started;

        @Override
        public void onSetupApplicationState() {
            try {
                started = new BackendServer(80).withHttps(443, new File(System.getProperty("javax.net.ssl.trustStore")), "backend").start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A data folder under the test resources, e.g. "tools/failed". */
    public static File folder(String name) throws Exception {
        URL data = Backend.class.getResource("/" + name);
        return new File(data.toURI());
    }

    @Override
    protected void after() {
        AppDriver.closeAll();
        server.stop();
        // the app keeps its start-up loading state in a static; the next test's application starts as a new process
        DataManager data = DataManager.getInstance();
        data.setBrandSuccess(false);
        data.setModelSuccess(false);
        data.setHotBrandSuccess(false);
        data.setCitySuccess(false);
        data.setIsBrandloading(false);
        data.setIsModellaoding(false);
        data.setIsHotBrandlaoding(false);
        data.setIsCitylaoding(false);
        // and its request queue (NetUtils' static), whose answers would go to this test's main looper
        try {
            java.lang.reflect.Field queue = com.dalritor.network.NetUtils.class.getDeclaredField("instance");
            queue.setAccessible(true);
            com.dalritor.network.NetUtils old = (com.dalritor.network.NetUtils) queue.get(null);
            if (old != null) old.getRequestQueue().stop();
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
