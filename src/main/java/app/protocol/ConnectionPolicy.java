package app.protocol;

public class ConnectionPolicy {
}
