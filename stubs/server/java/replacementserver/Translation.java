// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class Translation {
    private final ReplacementServer server;

    Translation(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
