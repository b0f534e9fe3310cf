package fr.welvivik.sdk.model.card;

/** Missing from the first commit: written from its callers. The payment scheme profile a card record runs. */
public enum CardMode {
    HceIdemiaMchip, HceIdemiaWise, HceIdemiaPure, HceIssuerMastercard, HceIssuerPure, HceJcb, HceVts, HceMdes
}
