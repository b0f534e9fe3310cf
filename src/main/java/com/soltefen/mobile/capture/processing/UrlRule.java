/*
 * Parsed third-party rule: a URL matcher, a type, and collections of request and response
 * conditions. Each condition holds an id, attribute names and a path, kept both as strings and as
 * their byte encodings.
 */
package com.soltefen.mobile.capture.processing;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

public class UrlRule {
    public final String urlMatcher;
    public final String type;
    public final Collection<RuleCondition> requests;
    public final Collection<RuleCondition> responses;

    public UrlRule(String urlMatcher, String type, Collection<RuleCondition> requests, Collection<RuleCondition> responses) {
        this.urlMatcher = urlMatcher;
        this.type = type;
        this.requests = requests;
        this.responses = responses;
    }

    public Collection<RuleCondition> getRequests() {
        return requests;
    }

    public Collection<RuleCondition> getResponses() {
        return responses;
    }

    public String getType() {
        return type;
    }

    public String getUrlMatcher() {
        return urlMatcher;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "type=%s, urlMatcher=%s, requests=%s, responses=%s", type, urlMatcher, requests, responses);
    }

    public static class RuleCondition {
        public final Set<String> attributes;
        public final Stack<String> path;
        public final String id;
        /**
         * Arrays use identity equality in a HashSet, so two equal attribute strings give one entry
         * in attributes but two entries here.
         */
        public final Set<byte[]> attributeBytes;
        public final Stack<byte[]> pathBytes;

        /**
         * Copies the attributes into a set and the path into a stack, and encodes each string with
         * getBytes, which uses the platform default charset. attributes must not be null, or the
         * HashSet copy throws.
         */
        public RuleCondition(String id, Collection<String> attributes, Collection<String> path) {
            this.id = id;
            this.attributes = new HashSet<>(attributes);

            this.attributeBytes = new HashSet<>(attributes.size());
            for (String attribute : attributes) {
                attributeBytes.add(attribute.getBytes());
            }

            this.path = new Stack<>();
            this.pathBytes = new Stack<>();

            // A null path leaves both stacks empty. Otherwise elements are pushed in the
            // collection's iteration order, so the last path element ends up on top, and pathBytes
            // is filled in the same order so the two stacks stay index-aligned.
            if (path != null) {
                for (String pathElement : path) {
                    pathBytes.add(pathElement.getBytes());
                }

                this.path.addAll(path);
            }
        }

        public Set<String> getAttributes() {
            return attributes;
        }

        public Set<byte[]> getAttributeBytes() {
            return attributeBytes;
        }

        public Stack<byte[]> getPathBytes() {
            return pathBytes;
        }

        public String getId() {
            return id;
        }

        public Stack<String> getPath() {
            return path;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "id=%s, attributes=%s, path=%s", id, attributes, path);
        }
    }
}
