/*
 * A VariantBase subclass whose constructor accepts an enabled flag but keeps nothing from it.
 */
package app.text;

public final class SecondaryVariant extends VariantBase
{
  public SecondaryVariant(final boolean enabled)
  {
  }
}
