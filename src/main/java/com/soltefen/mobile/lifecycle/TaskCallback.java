/*
 * Single no-argument callback, implemented by ConfigurationManager to run its startup sequence.
 */
package com.soltefen.mobile.lifecycle;

public interface TaskCallback { void run(); }
