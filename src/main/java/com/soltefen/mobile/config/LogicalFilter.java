package com.soltefen.mobile.config;

import com.soltefen.mobile.events.DeviceInfo;

import java.util.Collection;
import java.util.Set;

/**
 * All (and) or any (or) of its operands; a missing operator reads as "and".
 */
public class LogicalFilter implements DeviceFilter {
    public final FilterOperator.LogicalOperator operator;
    public final Collection<DeviceFilter> operands;

    public LogicalFilter(FilterOperator.LogicalOperator operator, Collection<DeviceFilter> operands) {
        this.operator = operator != null ? operator : FilterOperator.LogicalOperator.and;
        this.operands = operands;
    }

    @Override
    public boolean matches(DeviceInfo device, Set<String> leftOutKeys) {
        boolean any = operator == FilterOperator.LogicalOperator.or;
        for (DeviceFilter operand : operands) {
            if (operand.matches(device, leftOutKeys) == any) {
                return any;
            }
        }
        return !any || operands.isEmpty();
    }
}
