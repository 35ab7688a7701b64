package app.install;

import android.os.IBinder;

class BinderPutTask implements Runnable {

    final IBinder binder;

    final BinderConnection owner;

    BinderPutTask(BinderConnection connection, IBinder iBinder) {
        this.owner = connection;
        this.binder = iBinder;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Hands the binder to the owner's blocking queue
            this.owner.binderQueue.put(this.binder);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
