/*
 * Turns a JSON filter description into a tree of device filters. The root filter object's
 * logicalOperator and operands become a LogicalFilter. Operands that carry their own
 * logicalOperator recurse into nested LogicalFilters, and all others become OperationFilters.
 * String and JSONObject input are converted to a map and handled by the map overload. Malformed
 * operations throw IllegalArgumentException, while a missing filter object or operands list ends
 * in NullPointerException.
 */
package com.soltefen.mobile.config;

import android.text.TextUtils;

import com.soltefen.mobile.diagnostics.EnumUtils;
import com.soltefen.mobile.diagnostics.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterParser implements Parser {

    public static final String FILTER = "filter";
    public static final String VALUE = "value";
    public static final String VALUES = "values";
    public static final String LOGICAL_OPERATOR = "logicalOperator";
    public static final String OPERANDS = "operands";

    /**
     * Keeps operand order. Every element must be a map, or the cast inside the loop fails.
     */
    private Collection<DeviceFilter> parseOperands(List<Object> operants) {
        List<DeviceFilter> result = new ArrayList<DeviceFilter>();

        for (Map<String, Object> operantData : (List<Map<String, Object>>) (List) operants) {
            if (hasLogicalOperator(operantData)) {
                result.add(new LogicalFilter(getLogicalOperator(operantData), parseOperands(getOperands(operantData))));
            } else {
                result.add(parseOperation(operantData));
            }
        }

        return result;
    }

    /**
     * A leading '!' negates, so "!X" parses X with negate true. A missing or unrecognized
     * operation, or a missing field, throws IllegalArgumentException. When both values and value
     * are present, values wins.
     */
    private OperationFilter<?> parseOperation(Map<String, Object> operantData) {
        FilterOperator.Operation operation;
        boolean negate = false;
        String operationStr = (String) operantData.get("operation");
        if (TextUtils.isEmpty(operationStr)) {
            throw new IllegalArgumentException("Expecting operation value");
        }

        if (isNegated(operationStr)) {
            // extract negate true and operation
            operation = EnumUtils.parseEnum(FilterOperator.Operation.class, operationStr.split("!")[1]);
            negate = true;
        } else {
            operation = EnumUtils.parseEnum(FilterOperator.Operation.class, operationStr);
        }

        if (operation == null){
            throw new IllegalArgumentException(String.format("invalid operation, filter operation %s not recognized",operationStr));
        }

        String field = (String) operantData.get("field");
        if (null == field) {
            throw new IllegalArgumentException("Expecting filter value");
        }

        if (operantData.containsKey(VALUES)) {
            return new OperationFilter<Object>(field, operation, operantData.get(VALUES), negate);
        } else if (operantData.containsKey(VALUE)) {
            return new OperationFilter<Object>(field, operation, operantData.get(VALUE), negate);
        } else {
            throw new IllegalArgumentException("expecting operand to have either value or values fields");
        }
    }

    private boolean isNegated(String operationStr) {
        return operationStr.startsWith("!");
    }

    private List<Object> getOperands(Map<String, Object> filter) {
        return (List<Object>) filter.get(OPERANDS);
    }

    /**
     * Whatever parseEnum returns, including null, is handed to LogicalFilter without a check.
     */
    private FilterOperator.LogicalOperator getLogicalOperator(Map<String, Object> filter) {
        return EnumUtils.parseEnum(FilterOperator.LogicalOperator.class, (String) filter.get(LOGICAL_OPERATOR));
    }

    private boolean hasLogicalOperator(Map<String, Object> operantData) {
        return operantData.containsKey(LOGICAL_OPERATOR);
    }

    @Override
    public DeviceFilter parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    @Override
    public DeviceFilter parse(Map<String, Object> rawData) {
        Map<String, Object> rootFilter = (Map<String, Object>) rawData.get(FILTER);

        FilterOperator.LogicalOperator logicalOperator = getLogicalOperator(rootFilter);
        List<Object> operants = getOperands(rootFilter);

        return new LogicalFilter(logicalOperator, parseOperands(operants));
    }

    @Override
    public DeviceFilter parse(JSONObject rawData) throws JSONException {
        return parse(JsonUtils.toMap(rawData));
    }
}
