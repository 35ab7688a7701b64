package app.install;

import com.fm.openinstall.listener.ResultCallback;

class ResultCallbackAdapter implements InnerResultListener {

    final ResultCallback callback;

    final InstallClient owner;

    ResultCallbackAdapter(InstallClient client, ResultCallback resultCallback) {
        this.owner = client;
        this.callback = resultCallback;
    }

    @Override // app.install.InnerResultListener
    public void onInnerResult(InnerResult result) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(null, com.fm.openinstall.model.Error.fromInner(result.getInnerError()));
        }
    }
}
