package common;

/** Android. */
public class DefaultPlatform extends Platform {
}
