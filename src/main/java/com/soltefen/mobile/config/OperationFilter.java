package com.soltefen.mobile.config;

import com.soltefen.mobile.events.DeviceInfo;

import java.util.Collection;
import java.util.Set;

/**
 * Compares one DeviceInfo field with the configured value (or values, for "in"); "!" before the
 * operation negates it. A field that the device doesn't report doesn't meet the condition.
 */
public class OperationFilter<T> implements DeviceFilter {
    public final String field;
    public final FilterOperator.Operation operation;
    public final T value;
    public final boolean negate;

    public OperationFilter(String field, FilterOperator.Operation operation, T value, boolean negate) {
        this.field = field;
        this.operation = operation;
        this.value = value;
        this.negate = negate;
    }

    @Override
    public boolean matches(DeviceInfo device, Set<String> leftOutKeys) {
        if (leftOutKeys != null && leftOutKeys.contains(field)) {
            return true;
        }
        Object actual = device.createJson().opt(field);
        return actual != null && compare(actual) != negate;
    }

    private boolean compare(Object actual) {
        String text = String.valueOf(actual);
        switch (operation) {
            case equals:
                return text.equalsIgnoreCase(String.valueOf(value));
            case contains:
                return text.toLowerCase().contains(String.valueOf(value).toLowerCase());
            case startsWith:
                return text.toLowerCase().startsWith(String.valueOf(value).toLowerCase());
            case in:
                if (value instanceof Collection) {
                    for (Object candidate : (Collection<?>) value) {
                        if (text.equalsIgnoreCase(String.valueOf(candidate))) {
                            return true;
                        }
                    }
                }
                return false;
            case greaterThan:
                return number(actual) > number(value);
            case lessThan:
                return number(actual) < number(value);
            default:
                return false;
        }
    }

    private static double number(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
