/*
 * Builds the string map of request parameters. getParams first puts five device fields from
 * DeviceInfo under short fixed keys, then merges in the subclass's buildParams map.
 */
package app.install;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseParamsProvider implements ParamsSource<Map<String, String>> {
    protected final DeviceInfo deviceInfo;
    protected final ThreadUtils sdk;

    protected BaseParamsProvider(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        sdk = ThreadUtils.getInstance();
    }

    public Map<String, String> getParams() {
        Map<String, String> requiredParams = new HashMap<>();
        requiredParams.put("jpaw", deviceInfo.getPlatform());
        requiredParams.put("opof", deviceInfo.getModel());
        requiredParams.put("kjfe", deviceInfo.getBrand());
        requiredParams.put("hwef", String.valueOf(deviceInfo.getApiLevel()));
        requiredParams.put("vsna", deviceInfo.getOsVersion());
        // putAll runs last, so a subclass key equal to one of the five device keys overwrites the
        // device value. A null return from buildParams would make putAll throw.
        requiredParams.putAll(buildParams());
        return requiredParams;
    }

    @NonNull
    protected abstract Map<String, String> buildParams();
}
