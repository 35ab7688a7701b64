/*
 * Supplies API and stat host names and switches to the next candidate host on rotateHost.
 */
package app.install;

public interface HostProvider {
    void rotateHost();

    String getApiHost();

    String getStatHost();
}
