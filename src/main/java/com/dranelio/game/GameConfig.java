package com.dranelio.game;

/**
 * App-wide switches. MainActivity.onCreate turns debug mode on for the SF build.
 */
public class GameConfig {
    public static boolean isDebug = false;
}
