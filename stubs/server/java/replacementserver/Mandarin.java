// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class Mandarin {
    private final ReplacementServer server;

    Mandarin(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
