package com.galberia.pizzainn;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a phone would and plays a calls file as the app's JavaScript would:
 * mvn -q test -Dtest=Start [-Dcalls=examples/calls.txt]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.setUpDevice();
        BackendServer backend = AppHost.startBackend();
        System.out.println("backend stand-in at " + backend.getUrl());
        try {
            AppHost.launch();
            String calls = System.getProperty("calls");
            if (calls != null && !calls.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(calls))) {
                    AppHost.play(line);
                }
            }
        } finally {
            for (String[] token : backend.getPushTokens()) {
                System.out.println("backend stand-in received push token " + token[0] + " with Authorization " + token[1]);
            }
            backend.stop();
        }
    }
}
