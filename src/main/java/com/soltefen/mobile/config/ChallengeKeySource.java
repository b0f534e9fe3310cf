/*
 * Single-method source of a challenge key string, implemented by ChallengeKeyProvider.
 */
package com.soltefen.mobile.config;

public interface ChallengeKeySource {
    String getChallengeKey();
}
