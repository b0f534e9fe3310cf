package fr.welvivik.sdk.model.card;

/** The payment scheme profile a card record runs. */
public enum CardMode {
    HceIdemiaMchip, HceIdemiaWise, HceIdemiaPure, HceIssuerMastercard, HceIssuerPure, HceJcb, HceVts, HceMdes
}
