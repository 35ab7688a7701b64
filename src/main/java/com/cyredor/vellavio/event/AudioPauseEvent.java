package com.cyredor.vellavio.event;

/**
 * Posted by the music player when playback pauses or stops.
 */
public class AudioPauseEvent {
}
