package com.cydelor.render.util;

/**
 * Removes comments from JSON config files, which are written with // and block comments.
 */
public final class JsonCommentStripper {
    private JsonCommentStripper() {
    }

    /**
     * Drops a byte-order mark, whole-line // comments and the white space around the text. Comments
     * after values on a line are left to {@link #stripComments(String)}.
     */
    public static String strip(String json) {
        if (json == null) {
            return null;
        }
        String text = json.startsWith("\uFEFF") ? json.substring(1) : json;
        StringBuilder out = new StringBuilder(text.length());
        for (String line : text.split("\n", -1)) {
            if (line.trim().startsWith("//")) {
                continue;
            }
            out.append(line).append('\n');
        }
        return out.toString().trim();
    }

    /** Removes every // and block comment that is not inside a string. */
    public static String stripComments(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(json.length());
        boolean inString = false;
        int i = 0;
        int n = json.length();
        while (i < n) {
            char c = json.charAt(i);
            if (inString) {
                out.append(c);
                if (c == '\\' && i + 1 < n) {
                    out.append(json.charAt(i + 1));
                    i += 2;
                    continue;
                }
                if (c == '"') {
                    inString = false;
                }
                i++;
            } else if (c == '"') {
                inString = true;
                out.append(c);
                i++;
            } else if (c == '/' && i + 1 < n && json.charAt(i + 1) == '/') {
                while (i < n && json.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '/' && i + 1 < n && json.charAt(i + 1) == '*') {
                int end = json.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
