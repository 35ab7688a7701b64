/*
 * Adds configuration-driven parameters on top of the device set: a fixed version string, a serial
 * value and an id value. Each of the last two prefers what the Configuration holds over what the
 * device reports.
 */
package app.install;

import androidx.annotation.NonNull;

import com.fm.openinstall.Configuration;

import java.util.HashMap;
import java.util.Map;

public class ConfigParamsProvider extends BaseParamsProvider {
    private final Configuration configuration;

    public ConfigParamsProvider(DeviceInfo deviceInfo, Configuration configuration) {
        super(deviceInfo);
        this.configuration = configuration;
    }

    @NonNull
    @Override
    public Map<String, String> buildParams() {
        Map<String, String> requiredParams = new HashMap<>();
        requiredParams.put("fefb", "2.9.1");
        String value;
        // Serial source order: a present configured serial wins. Otherwise the device serial is
        // used only when ThreadUtils allows it. If neither holds, the "kfgf" key is left out
        // entirely.
        if (Configuration.isPresent(configuration.getSerialNumber())) {
            value = configuration.getSerialNumber();
            requiredParams.put("kfgf", value);
        } else if (ThreadUtils.getInstance().isSerialAllowed()) {
            value = deviceInfo.getSerial();
            requiredParams.put("kfgf", value);
        }
        // "mthe" is put on every call, falling back to deviceInfo's value when the configured one
        // is not present.
        requiredParams.put("mthe", Configuration.isPresent(configuration.getAndroidId()) ? configuration.getAndroidId() : deviceInfo.getAndroidId());
        return requiredParams;
    }
}
