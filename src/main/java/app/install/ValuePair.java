/*
 * Serializable holder of a fixed key and a mutable value; the value stays null until setValue is
 * called.
 */
package app.install;

import java.io.Serializable;

public class ValuePair implements Serializable {
    private String key;
    private String value;

    public ValuePair(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
