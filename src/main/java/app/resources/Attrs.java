package app.resources;

public final class Attrs {
  public static final int attrFirst = 0x7f010026;
  public static final int attrSecond = 0x7f010027;
}
