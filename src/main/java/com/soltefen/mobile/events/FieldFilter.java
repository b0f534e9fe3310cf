/*
 * Holds a regex pattern together with include and exclude collections of rule keys. The
 * constructor stores the given references unchanged, and the fields and getters expose those same
 * objects, so all three are fixed once built.
 */
package com.soltefen.mobile.events;

import java.util.Collection;
import java.util.regex.Pattern;

public class FieldFilter {
    public final Pattern pattern;
    public final Collection<RuleKey> include;
    public final Collection<RuleKey> exclude;

    public FieldFilter(Pattern pattern, Collection<RuleKey> include, Collection<RuleKey> exclude) {

        this.pattern = pattern;
        this.include = include;
        this.exclude = exclude;
    }

    public Collection<RuleKey> getInclude() {
        return include;
    }

    public Collection<RuleKey> getExclude() {
        return exclude;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
