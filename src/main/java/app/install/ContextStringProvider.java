package app.install;

import android.content.Context;

public interface ContextStringProvider {
    String provide(Context ctx);
}
