package com.cyredor.vellavio.event;

/**
 * Posted by the music player when it has released its media player.
 */
public class AudioReleaseEvent {
}
