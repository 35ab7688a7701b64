/*
 * Runs one flush of its FlushController when it is both pending and active, clearing pending
 * before flushing.
 */
package app.install;

class FlushTask implements Runnable {
    final FlushController owner;

    FlushTask(FlushController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.pending && owner.active) {
            owner.pending = false;
            owner.flush();
        }
    }
}
