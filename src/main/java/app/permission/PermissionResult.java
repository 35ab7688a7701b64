/*
 * Packs a permission's grant state and rationale hint into bit flags. The constructor sets them
 * once, and the two getters and toString read them back.
 */
package app.permission;

public class PermissionResult {
    /**
     * Bit 1 is set when grantResult is 0, and bit 2 when a rationale should be shown; any other
     * grantResult leaves bit 1 clear.
     */
    private int grantFlags = 0;
    public String name;

    public PermissionResult(String name, int grantResult, boolean shouldShowRationale) {
        this.name = name;
        if (grantResult == 0) {
            this.grantFlags |= 1;
        }
        if (shouldShowRationale) {
            this.grantFlags |= 2;
        }
    }

    public boolean isGranted() {
        return (this.grantFlags & 1) != 0;
    }

    public boolean shouldShowRationale() {
        return (this.grantFlags & 2) != 0;
    }

    @Override
    public String toString() {
        return this.name + " isGranted: " + this.isGranted() + " shouldRationale " + this.shouldShowRationale();
    }
}
