package app.ads;

public enum Constants {
    COMMAND, CONNECTOR, EMV, LOADER_KEY, PAYMENT
}
