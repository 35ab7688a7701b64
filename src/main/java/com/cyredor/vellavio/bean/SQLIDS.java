/*
 * Pairs a sub_sql string with an int array, keeping the caller's array reference.
 */
package com.cyredor.vellavio.bean;

public class SQLIDS {
    private String sub_sql;
    private int[] ids;

    public SQLIDS(String sub_sql, int[] ids) {
        this.sub_sql = sub_sql;
        this.ids = ids;
    }
}
