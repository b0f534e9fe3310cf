package com.soltefen.mobile.diagnostics;

/**
 * Reads an enum constant from configuration text, ignoring case.
 */
public class EnumUtils {

    /** The constant named by value, or null when there is none. */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String value) {
        if (value == null) {
            return null;
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value.trim())) {
                return constant;
            }
        }
        return null;
    }

    /** As parseEnum, but an unknown value reads as the type's first constant. */
    public static <E extends Enum<E>> E parse(Class<E> type, String value) {
        E constant = parseEnum(type, value);
        return constant != null ? constant : type.getEnumConstants()[0];
    }
}
