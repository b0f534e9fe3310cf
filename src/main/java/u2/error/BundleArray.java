package u2.error;

/** Missing from the first commit: written from its callers. */
public class BundleArray {
}
