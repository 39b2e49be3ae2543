/*
 * Checks that parseXml maps each element name to its text, keeps the last value of a repeated tag,
 * and returns what it read before malformed input.
 */
package torletra.ar.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyXmlParserTest {

    @Test
    public void mapsEachClosingTagToItsText() {
        Map<String, String> expected = new HashMap<>();
        expected.put("b", "1");
        expected.put("c", "2");
        // An element holding only child elements maps to an empty string.
        expected.put("a", "");
        assertEquals(expected, MyXmlParser.parseXml("<a><b>1</b><c>2</c></a>"));
    }

    @Test
    public void aRepeatedTagKeepsTheLastAndMalformedXmlKeepsWhatWasRead() {
        Map<String, String> expected = new HashMap<>();
        expected.put("b", "3");
        // The second b overwrites the first. The mismatched </d> ends parsing, so neither c nor a
        // is in the result.
        assertEquals(expected, MyXmlParser.parseXml("<a><b>1</b><b>3</b><c>2</d>"));
    }
}
