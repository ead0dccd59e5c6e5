package com.example.issemym.helpers.datetime;

/**
 * The date and time formats the binding adapters show.
 */
public enum FormatType {
    SHORT_DATE("dd/MM/yyyy"),
    SHORT_DATE_2("dd-MM-yyyy"),
    FULL_DATE("dd/MM/yyyy HH:mm"),
    TIME("HH:mm");

    private final String pattern;

    FormatType(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
