package app.install;

import com.fm.openinstall.listener.ResultCallback;

import java.io.File;

class FileResultAdapter implements InnerResultListener {
    final ResultCallback callback;
    final InstallClient owner;

    FileResultAdapter(InstallClient owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override // app.install.InnerResultListener
    public void onInnerResult(InnerResult result) {
        if (this.callback != null) {
            this.callback.onResult(new File(result.getFilePath()), com.fm.openinstall.model.Error.fromInner(result.getInnerError()));
        }
    }
}
