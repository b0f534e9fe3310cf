package com.soltefen.mobile.config;

/**
 * The operators of a device filter: how operands combine, and how a field is compared.
 */
public class FilterOperator {

    public enum LogicalOperator {
        and, or
    }

    public enum Operation {
        equals, contains, in, startsWith, greaterThan, lessThan
    }

    private FilterOperator() {
    }
}
