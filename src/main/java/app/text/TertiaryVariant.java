/*
 * A VariantBase subclass whose constructor accepts an enabled flag but keeps nothing from it.
 */
package app.text;

public final class TertiaryVariant extends VariantBase
{
  public TertiaryVariant(final boolean enabled)
  {
  }
}
