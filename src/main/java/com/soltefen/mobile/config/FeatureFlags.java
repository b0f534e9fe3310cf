package com.soltefen.mobile.config;

import com.soltefen.mobile.lifecycle.SampleFeature;

import java.util.Collection;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The features sampled on for this session: each SampleFeature is drawn once against its sample
 * rate (percent); enable and disable override the draw.
 */
public class FeatureFlags {
    public final Set<SampleFeature> enabled = new CopyOnWriteArraySet<>();

    public FeatureFlags(Random random) {
        for (SampleFeature feature : SampleFeature.values()) {
            if (random.nextInt(100) < feature.getSampleRate()) {
                enabled.add(feature);
            }
        }
    }

    public FeatureFlags(Collection<SampleFeature> features) {
        enabled.addAll(features);
    }

    public boolean isEnabled(SampleFeature feature) {
        return enabled.contains(feature);
    }

    public void enable(SampleFeature feature) {
        enabled.add(feature);
    }

    public void disable(SampleFeature feature) {
        enabled.remove(feature);
    }
}
