/*
 * Scans every .java file under src/main/java for resources.getString calls whose first argument is
 * a string literal. It fails with a sorted list of each key missing from the bundle, together with
 * its file name.
 */
package com.du.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** The message bundle holds every key the sources name. */
public class ResourcesTest {

    @Test(timeout = 60000)
    public void everyKeyTheSourcesReadIsInTheBundle() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("resources.purpurcc");
        // Only literal keys are matched; a key built at run time or passed in a variable is not
        // caught.
        Pattern call = Pattern.compile("resources\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"");
        Set<String> missing = new TreeSet<>();
        int found = 0;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = call.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    found++;
                    if (!bundle.containsKey(m.group(1))) {
                        missing.add(m.group(1) + " (" + file.getFileName() + ")");
                    }
                }
            }
        }
        assertEquals("[]", missing.toString());
        // A count above 1000 shows that the scan actually ran over the sources, so an empty
        // missing list cannot come from walking the wrong directory.
        assertTrue(found > 1000);
    }
}
