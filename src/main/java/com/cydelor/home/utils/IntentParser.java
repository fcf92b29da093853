/*
 * Turns a string such as "#Intent;action=...;component=pkg/cls;i.key=value;end" into an Intent by
 * splitting it on semicolons and applying each part. Strings without the #Intent prefix yield
 * null.
 */
package com.cydelor.home.utils;

import android.content.ComponentName;
import android.content.Intent;

public class IntentParser {

    public static Intent parseIntentUri(String uri) {
        Intent intent = null;
        if (uri.startsWith("#Intent")) {
            intent = new Intent();
            String[] splits = uri.split(";");
            for (String split : splits) {
                applyIntentPart(split, intent);
            }
        }
        return intent;
    }

    public static void applyIntentPart(String part, Intent intent) {
        if (part.equals("#Intent")) {
            return;
        }
        if (part.equals("end")) {
            return;
        }

        if (part.startsWith("action=")) {
            intent.setAction(part.substring(7));
        } else if (part.startsWith("component=")) {
            String n = part.substring(10);
            String[] pn = n.split("/", 0);
            // The component part must contain a slash; without one, pn[1] throws and nothing here
            // catches it.
            intent.setComponent(new ComponentName(pn[0], pn[1]));
        } else if (part.startsWith("i.")) {
            String key = null;
            String value = "";
            try {
                // "i.count=5" stores the int 5 under count, while "i.name=abc" fails parsing and
                // stores the string "abc". Parts of other shapes are ignored.
                String[] i = part.substring(2).split("=", 0);
                key = i[0];
                value = i[1];
                intent.putExtra(key, Integer.valueOf(value).intValue());
            } catch (NumberFormatException e) {
                // not an integer: keep the raw string value
                intent.putExtra(key, value);
            }
        }
    }
}
