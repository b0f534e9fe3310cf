package app.resources2;

/** A product's configuration, held by its subscription. */
public class ProductConfig {
}
