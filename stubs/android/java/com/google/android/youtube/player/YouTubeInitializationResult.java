/*
 * The library's enum also has SUCCESS and other results.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which no registry here serves. Its host, the
 * YouTube app, can't be had, so the only result is SERVICE_MISSING.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
