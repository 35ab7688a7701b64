/*
 * Stores the two strings passed to its constructor in private fields.
 */
package data;

public class PayTransaction {

    private String first;
    private String second;

    public PayTransaction(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
