package app.provider3;

/** Missing from the first commit: written from its callers. Which provider a check is made for. */
public enum Category {
    PRIMARY, SECONDARY
}
