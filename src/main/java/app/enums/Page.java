package app.enums;

public class Page {
}
