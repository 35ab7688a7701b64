/*
 * Builds host names from a fixed prefix, the app key and one of two domains, cycling between the
 * domains.
 */
package app.install;

public class HostRotator implements HostProvider {
    private final static String[] HOSTS = new String[]{"openinstall.com", "deepinstall.com",};
    /**
     * index is static, so rotation is shared by all instances. From 0 one rotate gives 1 and the
     * next wraps back to 0.
     */
    private static int index = 0;

    @Override
    public void rotateHost() {
        index = (index + 1) % HOSTS.length;
    }

    @Override
    public String getApiHost() {
        return "api2-" + ThreadUtils.getInstance().getAppKey() + "." + HOSTS[index];
    }

    @Override
    public String getStatHost() {
        return "stat2-" + ThreadUtils.getInstance().getAppKey() + "." + HOSTS[index];
    }
}
