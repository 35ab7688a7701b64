// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

class UserArea {
    private final ReplacementServer server;

    UserArea(ReplacementServer server) {
        this.server = server;
    }

    void register() {
    }
}
