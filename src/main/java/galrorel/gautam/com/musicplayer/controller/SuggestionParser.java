package galrorel.gautam.com.musicplayer.controller;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the suggestion service's toolbar XML:
 * {@code <toplevel><CompleteSuggestion><suggestion data="..."/></CompleteSuggestion>...</toplevel>}.
 */
public class SuggestionParser {

    /**
     * @return the data attributes of the suggestion tags in order, or null if the XML can't be read
     */
    public static ArrayList<String> parse(InputStream stream) {
        ArrayList<String> suggestions = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                    String data = parser.getAttributeValue(null, "data");
                    if (data != null) {
                        suggestions.add(data);
                    }
                }
            }
            return suggestions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
