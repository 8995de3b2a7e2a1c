/*
 * Checks ConfigManager on temporary files. A HelpProject with a distinct value in every field is
 * saved, loaded back with schema validation and compared field by field, and the raw file is
 * checked to hold the password only in encoded form. A truncated file and a missing file are then
 * loaded, and each must fail with its own exception type.
 */
package com.du.cc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.du.cc.materialbuy.Chart3DFactory;
import com.isydc.security.DatacomCrypt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The configuration file: what save writes load reads back, and a broken or missing file fails
 * with the exception PURPURCC.main tells the user about.
 */
public class ConfigManagerTest {

    /**
     * Builds a one-element list whose single item has index 1, the given caption and the given
     * comment; it fills both the entries list and the properties list.
     */
    private static ArrayList<Chart3DFactory> properties(String name, String value) {
        Chart3DFactory property = new Chart3DFactory();
        property.setIndex(1);
        property.setCaption(name);
        property.setComment(value);
        ArrayList<Chart3DFactory> list = new ArrayList<>();
        list.add(property);
        return list;
    }

    @Test(timeout = 60000)
    public void saveThenLoadKeepsEveryFieldWithThePasswordEncoded() throws Exception {
        // Each field gets a distinct value, so a field swapped or dropped between save and load
        // fails one of the asserts.
        HelpProject config = new HelpProject();
        config.setName("org.h2.Driver");
        config.setPath("jdbc:h2:mem:other;MODE=MSSQLServer");
        config.setTitle("оператор");
        config.setSummary("тайна парола");
        config.setEntries(properties("cache", "on"));
        config.setProperties(properties("dbms", "mssql"));
        config.setLevel(2);
        config.setIndexed(true);
        config.setSearchable(false);
        config.setTopic("/help/purpurcc.chm");
        config.setLocale("/reports/designer");
        config.setFooter("/reports/generator");
        // The temporary file is removed when the JVM exits.
        File file = File.createTempFile("config", ".cfg");
        file.deleteOnExit();

        new ConfigManager().save(file.getPath(), config, false);
        // load with validation, as the start reads the user configuration: the file must also
        // match purpurcc.xsd
        HelpProject loaded = new ConfigManager().load(file.getPath(), true, 1);

        // The raw file is read as UTF-8 so the Cyrillic password can be searched for in it.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("тайна парола"));
        // The summary is written as the password element, holding DatacomCrypt.encode of the plain
        // text.
        assertTrue(text.contains("<password>" + DatacomCrypt.encode("тайна парола") + "</password>"));
        assertEquals("тайна парола", loaded.getSummary());
        assertEquals("org.h2.Driver", loaded.getName());
        assertEquals("jdbc:h2:mem:other;MODE=MSSQLServer", loaded.getPath());
        assertEquals("оператор", loaded.getTitle());
        assertEquals(2, loaded.getLevel());
        assertTrue(loaded.isIndexed());
        assertFalse(loaded.isSearchable());
        assertEquals("/help/purpurcc.chm", loaded.getTopic());
        assertEquals("/reports/designer", loaded.getLocale());
        assertEquals("/reports/generator", loaded.getFooter());
        // The list is cast because getEntries does not return Chart3DFactory items by its type.
        Chart3DFactory entry = (Chart3DFactory) loaded.getEntries().get(0);
        // The index comes back as an Integer, so it is compared with Integer.valueOf(1).
        assertEquals(Integer.valueOf(1), entry.getIndex());
        assertEquals("cache", entry.getCaption());
        assertEquals("on", entry.getComment());
        Chart3DFactory property = (Chart3DFactory) loaded.getProperties().get(0);
        assertEquals("dbms", property.getCaption());
        assertEquals("mssql", property.getComment());
    }

    @Test(timeout = 60000)
    public void malformedFileRaisesChmMessageExceptionAndMissingOneChmLoadException() throws Exception {
        File file = File.createTempFile("config", ".cfg");
        file.deleteOnExit();
        // XML cut off after three opening tags, none of them closed.
        Files.write(file.toPath(), "<purpurcc><database><jdbc>".getBytes(StandardCharsets.UTF_8));
        try {
            new ConfigManager().load(file.getPath(), false, 1);
            fail("a malformed file loaded");
        } catch (ChmMessageException e) {
            // the start shows error.cfg.invalid for it
        }
        // Asserting the delete makes sure the second load really meets a missing file.
        assertTrue(file.delete());
        try {
            new ConfigManager().load(file.getPath(), false, 1);
            fail("a missing file loaded");
        } catch (ChmLoadException e) {
            // the start shows error.cfg.notfound for it
        }
    }
}
