package app.enums;

/** Missing from the first commit: written from its callers. */
public class Page {
}
