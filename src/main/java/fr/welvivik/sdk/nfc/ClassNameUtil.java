package fr.welvivik.sdk.nfc;

public final class ClassNameUtil {
    public static String packageOf(final String name) {
        if (name == null) {
            return null;
        }
        if (name.contains(".")) { // at least a package exists
            return name.substring(0, name.lastIndexOf('.'));
        }
        else { // This is a class name without any package defined
            return name;
        }
    }
}
