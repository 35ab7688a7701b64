package app.install;

public interface InnerResultListener {
    void onInnerResult(InnerResult result);
}
