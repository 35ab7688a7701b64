// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class Video {
    private final ReplacementServer server;

    Video(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
