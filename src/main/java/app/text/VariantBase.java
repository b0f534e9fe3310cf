package app.text;

public abstract class VariantBase
{
}
