/*
 * Opens and closes a file at a given path, and splits settings text into trimmed entries, one per
 * newline, with carriage returns ignored.
 */
package com.example.app;

import java.util.ArrayList;
import java.util.List;

public class Settings {

    public void load(String path) {
        try {
            new java.io.FileInputStream(path).close();
        } catch (java.io.IOException e) {
        }
    }

    public List<String> entries(String text) {
        List<String> result = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                result.add(line.toString().trim());
                line = new StringBuilder();
            } else if (c != '\r') {
                line.append(c);
            }
        }
        // Text after the last newline still becomes an entry, so "x \r\ny" yields [x, y].
        if (line.length() > 0) {
            result.add(line.toString().trim());
        }
        return result;
    }
}
