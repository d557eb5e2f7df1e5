/*
 * Pairs a WHERE clause using ? placeholders with the values bound to them in order.
 */
package com.dorrira.app.module_forum.picker.query;

public class Selection {
    //?占位
    String clause;
    String[] args;

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }

    public Selection(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

}
