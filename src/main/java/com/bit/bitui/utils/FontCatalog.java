package com.bit.bitui.utils;

/**
 * The fonts a text widget can name by index (attrs customFont and bnhpFont); the files are looked
 * up by FontUtils under assets/fonts.
 */
public enum FontCatalog {
    branotec_bit_regular,
    branotec_bit_medium,
    branotec_bit_bold;

    public String fontName() {
        return name();
    }

    public static boolean isValid(int id) {
        return id >= 0 && id < values().length;
    }

    public static boolean hasFont(int id) {
        return isValid(id);
    }

    public static String getFontName(int id) {
        return getFontPath(values()[id].fontName());
    }

    public static String getFontPath(String fontName) {
        return fontName + ".ttf";
    }
}
