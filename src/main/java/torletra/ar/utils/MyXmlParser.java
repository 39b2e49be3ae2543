/*
 * Reads playlist entries from a bundled XML resource and turns flat XML strings into tag-to-text
 * maps. parse builds items by index: for each index it asks getText for the nth text of each of
 * six tag names, and stops at the first index that has no "file" text. Each getText call opens and
 * scans the resource from the start, so a list of n items takes about 6n + 1 full passes. parseXml
 * walks a string once and maps each closing tag's name to the text seen just before it.
 */
package torletra.ar.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.widget.Toast;

import torletra.ar.R;
import torletra.ar.models.PlayListItemModel;
import torletra.ar.models.PlayListModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlParser {
    public static PlayListModel parse(Context context) {
        PlayListModel playListModel = new PlayListModel();

        List<PlayListItemModel> playListItemModels = new ArrayList<>();

        int count = 0;
        while (true) {

            String file = getText(context, "file", count);
            // The list ends at the first index with no "file" text, so it holds as many items as
            // there are file elements with text.
            if (file == null)
                break;

            // Fields are matched by their position within each tag name, not by their parent
            // entry, so an entry with no title moves every later title onto the entry before it,
            // and the last items get null.
            String title = getText(context, "title", count);
            String artist = getText(context, "artist", count);
            String album = getText(context, "album", count);
            String kind = getText(context, "kind", count);
            String downloadable = getText(context, "downloadable", count);
            playListItemModels.add(new PlayListItemModel(file, title, artist, album, kind, downloadable));
            count++;

        }
        playListModel.setPalyListItem(playListItemModels);


        return playListModel;
    }

    /**
     * Returns the text of the i-th element named tagName, matched case-insensitively, counting
     * only elements whose next event is text; returns null when there are fewer such elements or
     * when reading fails.
     */
    private static String getText(Context context, String tagName, int i) {
        XmlResourceParser xrp = null;
        int count = 0;
        try {
            xrp = context.getResources().getXml(R.xml.cupping_ar_audio);
            xrp.next();

            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xrp.getName().equalsIgnoreCase(tagName)) {
                        // Moves into the element; an empty element yields END_TAG instead of TEXT
                        // and is not counted.
                        eventType = xrp.next();
                        if (eventType == XmlPullParser.TEXT) {
                            if (i == count)
                                return xrp.getText();
                            count++;
                        }
                    }

                }
                eventType = xrp.next();
            }
        } catch (Exception e) {


            // Any parse or resource error shows a short message and falls through to return null.
            Toast.makeText(context, "error in reading xml files", Toast.LENGTH_SHORT).show();

        } finally {
            // Closed on every path, the early return of the text included.
            if (xrp != null)
                xrp.close();
        }
        return null;
    }


    public static HashMap<String, String> parseXml(String xml) {
        String name = "";
        String text = "";
        HashMap<String, String> hm = new HashMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name without its prefix, and that name
            // becomes the map key.
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            StringReader sr = new StringReader(xml);
            xpp.setInput(sr);


            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.TEXT) {
                    // Whitespace between tags is also a TEXT event, so a parent's closing tag can
                    // map to that whitespace.
                    text = xpp.getText();

                } else if (eventType == XmlPullParser.END_TAG) {
                    name = xpp.getName();
                    // Text is reset after each closing tag. For example, "<r><a>1</a><b>2</b></r>"
                    // maps a to "1", b to "2" and r to "". For a repeated tag name, the last one
                    // wins.
                    hm.put(name, text);
                    text = "";
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // On any error the map is returned holding the entries parsed so far.
            Log.d("Exception attribute", e + "+" + name);
        }

        return hm;
    }
}
