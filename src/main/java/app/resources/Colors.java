package app.resources;

public final class Colors {
  public static final int colorOne = 0x7f0601b0;
}
