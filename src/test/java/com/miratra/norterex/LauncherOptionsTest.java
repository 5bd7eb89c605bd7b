/*
 * Checks how the launcher handles its command-line options: start() returns true for --help and
 * for --write-default-theme-file, and false for an option it does not know. Before each test the
 * norterex.settings system property points at a fresh temporary directory, and after each test it
 * is cleared. Help output is caught by swapping System.out for a buffer.
 */
package com.miratra.norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LauncherOptionsTest {
    @TempDir
    File settingsDir;

    @BeforeEach
    void useTemporarySettingsDirectory() {
        // Set before each launcher is built, so the theme files the second test checks are written
        // into this temporary directory.
        System.setProperty("norterex.settings", settingsDir.getAbsolutePath());
    }

    @AfterEach
    void clear() {
        // Cleared so the property does not leak into later tests running in the same JVM.
        System.clearProperty("norterex.settings");
    }

    @Test
    void helpPrintsTheOptionsAndStartsNothing() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer without an explicit flush.
        System.setOut(new PrintStream(buffer, true));
        try {
            assertTrue(new NorteRexLauncher(new String[]{"--help"}).start());
        } finally {
            // Restored in finally, so System.out is back even if start() throws or the assertion
            // fails.
            System.setOut(out);
        }
        String help = buffer.toString();
        // Each option must appear in the help text; the failure message includes the whole help,
        // so a missing option is easy to find.
        for (String option : new String[]{"--open", "--log", "--blame", "--cwd", "--write-default-theme-file"}) {
            assertTrue(help.contains(option), option + " missing in:\n" + help);
        }
    }

    @Test
    void writeDefaultThemeFileWritesBothThemesIntoTheSettingsDirectory() {
        assertTrue(new NorteRexLauncher(new String[]{"--write-default-theme-file"}).start());
        assertTrue(new File(settingsDir, "own-light.theme").length() > 0);
        assertTrue(new File(settingsDir, "own-dark.theme").length() > 0);
    }

    @Test
    void anUnknownOptionIsRefused() {
        assertFalse(new NorteRexLauncher(new String[]{"--no-such-option"}).start());
    }
}
