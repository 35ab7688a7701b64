// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class Learning {
    private final ReplacementServer server;

    Learning(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
