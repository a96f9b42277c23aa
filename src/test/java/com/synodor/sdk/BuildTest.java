/*
 * Checks the library against its packaged resources and against the example game's start-up. The
 * first test scans the main sources for R references of seven resource kinds, resolves each one by
 * reflection on R's nested classes and asks Robolectric's resources for the name behind that id.
 * The second starts a fresh host and waits until SystemConfig holds the page URLs returned at
 * init, then compares each one.
 */
package com.synodor.sdk;

import android.content.res.Resources;

import com.example.game.Host;
import com.synodor.sdk.lib.common.config.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import app.synodor.sdk.logiclibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /** Every R constant the code uses names the same resource, at the same id, in the packaged apk. */
    @Test
    public void everyResourceTheCodeUsesIsPackagedAtItsId() throws Exception {
        // A TreeSet keeps each type/name pair once, however many files use it, and checks the
        // pairs in sorted order.
        Set<String> used = new TreeSet<>();
        // Matches text such as R.layout.foo anywhere in a file, so a reference inside a comment is
        // checked too; group 1 is the resource kind, group 2 its name.
        Pattern ref = Pattern.compile("\\bR\\.(layout|id|drawable|string|style|color|dimen)\\.(\\w+)");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Path.endsWith compares whole name elements, so only a file named exactly R.java is
            // skipped. The cast turns the stream into an Iterable, so the checked IOException from
            // readAllBytes can leave a plain for loop.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java")
                    && !p.endsWith("R.java"))::iterator) {
                Matcher m = ref.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    used.add(m.group(1) + "/" + m.group(2));
                }
            }
        }
        // A scan that found few or no references would let the loop below pass with nothing
        // checked.
        assertTrue(used.size() > 40);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (String name : used) {
            String[] parts = name.split("/");
            // For example, layout/foo becomes the nested class R$layout and its field foo; a
            // missing field throws NoSuchFieldException and fails the test.
            Class<?> type = Class.forName(R.class.getName() + "$" + parts[0]);
            int id = type.getField(parts[1]).getInt(null);
            // getResourceName returns package:type/name, so the id must map back to the same kind
            // and name. The pair itself is the failure message.
            assertEquals(name, "app.synodor.sdk.logiclibrary:" + name, resources.getResourceName(id));
        }
    }

    /** The example's init reaches the back-end stand-in and brings back its page URLs. */
    @Test
    public void exampleInitFillsSystemConfigFromTheBackEnd() throws Exception {
        Host host = Fresh.host();
        try {
            SystemConfig config = SystemConfig.getInstance();
            host.waitFor(() -> config.getLoginUrl() != null);
            String page = "http://test.sdkservice.example/page/";
            assertEquals(page + "login", config.getLoginUrl());
            assertEquals(page + "front", config.getFrontUrl());
            assertEquals(page + "exit", config.getExitUrl());
            assertEquals(page + "transaction", config.getPayUrl());
            assertEquals(page + "protal", config.getPersonUrl());
            assertTrue(config.isHasOpenWindow());
        } finally {
            host.stop();
        }
    }
}
