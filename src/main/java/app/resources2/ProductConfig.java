package app.resources2;

/** Missing from the first commit: written from its callers. A product's configuration, held by its subscription. */
public class ProductConfig {
}
