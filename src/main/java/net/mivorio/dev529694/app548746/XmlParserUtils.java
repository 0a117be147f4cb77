/*
 * Static helpers for XmlPullParser: readText returns an element's text and moves past it, and
 * readAttribute looks up one attribute by name.
 */
package net.mivorio.dev529694.app548746;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ret = parser.nextText();
        // If the parser is not already on an end tag, it is advanced to the next
        // tag.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return ret;
    }

    public static String readAttribute(XmlPullParser parser, String tagName) {
        // Stays empty when the name is null or empty or no attribute matches; names compare
        // case-insensitively, and the first match wins.
        String ret = "";
        if (tagName != null && !("".equals(tagName))){
            final int count = parser.getAttributeCount();
            for (int i = 0; i < count; i++) {
                if (tagName.equalsIgnoreCase(parser.getAttributeName(i))) {
                    ret = parser.getAttributeValue(i);
                    break;
                }
            }
        }
        return ret;
    }
}
