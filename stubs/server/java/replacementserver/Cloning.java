// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class Cloning {
    private final ReplacementServer server;

    Cloning(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
