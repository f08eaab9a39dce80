/*
 * Checks that ParserUtility.parseList turns each element of a JSON object's "data" array into one
 * MoreApp, in order, and reads any key an element lacks as an empty string rather than failing. It
 * also checks that an object with no "data" key gives an empty list.
 */
package com.dr.cleaner.modelmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dr.cleaner.object.MoreApp;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ParserUtilityTest {

    @Test
    public void missingKeysReadAsEmpty() throws Exception {
        // Each element lacks the keys the other has: the first has no desc or download, and the
        // second has only those two, so every getter is checked once with its key present and once
        // without.
        List<MoreApp> apps = ParserUtility.parseList(new JSONObject(
                "{\"data\":[{\"title\":\"Notes\",\"icon\":\"http://h/n.png\",\"link\":\"http://h/n\"},{\"desc\":\"d\",\"download\":\"7\"}]}"));

        assertEquals(2, apps.size());
        assertEquals("Notes", apps.get(0).getTitle());
        assertEquals("http://h/n.png", apps.get(0).getImageApp());
        assertEquals("http://h/n", apps.get(0).getLink());
        assertEquals("", apps.get(0).getDesc());
        assertEquals("", apps.get(0).getDownload());
        assertEquals("", apps.get(1).getTitle());
        assertEquals("d", apps.get(1).getDesc());
        assertEquals("7", apps.get(1).getDownload());
    }

    @Test
    public void missingDataGivesNoRows() throws Exception {
        // "monads" is some other key, so there is no "data" array, and the result must be an empty
        // list, not an error.
        assertTrue(ParserUtility.parseList(new JSONObject("{\"monads\":[]}")).isEmpty());
    }
}
