package com.dranelio.game;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: launches MainActivity, sends each line of a message script
 * (post|get, TAB, name, TAB, payload; file from -Dmessages, default examples/messages.tsv)
 * through postMsg or getMsg, and prints what the app logs and sends to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionExample {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        String script = System.getProperty("messages", "examples/messages.tsv");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestBase.settle();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t", 3);
            String payload = parts.length > 2 ? parts[2] : "";
            System.out.println(">>> " + line);
            if (parts[0].equals("post")) {
                MainActivity.postMsg(parts[1], payload, true);
            } else {
                System.out.println("<<< " + parts[1] + " returned: " + MainActivity.getMsg(parts[1], payload));
            }
            AppTestBase.settle();
        }
        controller.pause().stop().destroy();
        AppTestBase.settle();
    }
}
