// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; global settings builder (stack view mode, debug, exception handler).
package me.yokeyword.fragmentation;

public class Fragmentation {

    public interface ExceptionHandler {
        void onException(Exception e);
    }

    private static volatile Fragmentation sInstance;

    final int stackViewMode;
    final boolean debug;
    final ExceptionHandler handler;

    private Fragmentation(Builder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
        handler = builder.handler;
    }

    /** Starts a builder. */
    public static Builder a() {
        return new Builder();
    }

    /** Reports a fragment transaction failure to the installed handler, if any; rethrows in debug mode. */
    static void report(RuntimeException e) {
        Fragmentation f = sInstance;
        if (f != null && f.debug) {
            throw e;
        }
        if (f != null && f.handler != null) {
            f.handler.onException(e);
        }
    }

    public static class Builder {
        private int stackViewMode;
        private boolean debug;
        private ExceptionHandler handler;

        /** Stack view mode (0 = none); only stored. */
        public Builder g(int mode) {
            stackViewMode = mode;
            return this;
        }

        /** Debug mode: transaction failures are rethrown instead of reported. */
        public Builder d(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Handler told about transaction failures. */
        public Builder e(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        /** Installs these settings. */
        public Fragmentation f() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
