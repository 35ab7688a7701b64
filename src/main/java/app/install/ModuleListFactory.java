/*
 * Creates the ordered list of SDK modules. A core module and a config module are always added.
 * Five ad-related modules follow only when FeatureFlags reports enabled for the context or the
 * configuration turns ads on.
 */
package app.install;

import android.content.Context;

import com.fm.openinstall.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ModuleListFactory implements ModuleFactory {
    private final Context context;
    private final Configuration configuration;

    ModuleListFactory(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public List<SdkModule> createModules() {
        List<SdkModule> tasks = new ArrayList<>();
        tasks.add(new CoreModule(context));
        tasks.add(new ConfigModule(context, configuration));
        if (FeatureFlags.isEnabled(context) || configuration.isAdEnabled()) {
            tasks.add(new AdBaseModule());
            // One AdScheduler instance is shared by AdScheduledModule and LoadingDialog, so both
            // work with the same scheduler.
            AdScheduler scheduler = new AdScheduler(context);
            tasks.add(new AdScheduledModule(configuration, scheduler));
            tasks.add(new LoadingDialog(configuration, scheduler));
            tasks.add(new AdContextModule(context, configuration));
            tasks.add(new AdExtraModule(context, configuration));
        }
        return tasks;
    }
}
