package com.soltefen.mobile;

/**
 * An activity or fragment that names itself in the recorded session instead of its class name.
 */
public interface GlassboxDisplayable {
    String displayName();
}
