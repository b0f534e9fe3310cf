/*
 * A VariantBase subclass whose constructor accepts an enabled flag but keeps nothing from it.
 */
package app.text;

public final class PrimaryVariant extends VariantBase
{
  public PrimaryVariant(final boolean enabled)
  {
  }
}
