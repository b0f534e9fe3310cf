package com.valvinia.payments.base.utils;

/**
 * The fonts text can be set in, by attribute value (fontType) or by constant; each names its file
 * under assets/fonts, as FontHelper loads it.
 */
public enum FontType {
    branotec_bit_light(0, "branotec_bit_light.ttf"),
    branotec_bit_regular(1, "branotec_bit_regular.ttf"),
    branotec_bit_medium(2, "branotec_bit_medium.ttf"),
    branotec_bit_bold(3, "branotec_bit_bold.ttf"),
    // 5: nothing names it; its one caller sets a pending group row's subject, which takes the hidden name's title place, so a title's bold
    branotec_bit_title(5, "branotec_bit_bold.ttf");

    private final int value;
    private final String fileName;

    FontType(int value, String fileName) {
        this.value = value;
        this.fileName = fileName;
    }

    public int getValue() {
        return value;
    }

    public static boolean isValidValue(int value) {
        for (FontType type : values()) {
            if (type.value == value) {
                return true;
            }
        }
        return false;
    }

    /** The file of the font with this value, or null when no font has it. */
    public static String getFontFileName(int value) {
        for (FontType type : values()) {
            if (type.value == value) {
                return type.fileName;
            }
        }
        return null;
    }
}
