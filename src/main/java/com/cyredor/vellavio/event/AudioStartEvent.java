package com.cyredor.vellavio.event;

/**
 * Posted by the music player when playback starts or resumes.
 */
public class AudioStartEvent {
}
