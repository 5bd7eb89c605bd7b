/*
 * Writes settings through one AppStates, saves them, then builds a second AppStates on the same
 * directories to check that each value is read back. The values covered are the theme name, the
 * update check mode, the trial start, the Git executable and an alert state. One errors set is
 * shared by both instances and must stay empty after the second load. All three settings
 * directories are the same temporary folder, so settings.xml appears directly in it.
 */
package com.miratra.norterex;

import java.io.File;
import java.util.HashSet;

import norterex.Environment2;
import norterex.FileLicenseManager;
import norterex.SettingsDirectories;
import norterex.UpdateCheckMode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SettingsRoundTripTest {
    @TempDir
    File dir;

    @Test
    void settingsWrittenToTheSettingsDirectoryAreReadBackOnTheNextStart() {
        // All three directories are the same temporary folder, which is why settings.xml is looked
        // for directly in dir after save().
        SettingsDirectories dirs = SettingsDirectories.createAt(dir, dir, dir);
        FileLicenseManager licenses = FileLicenseManager.create(new File(dir, "default"), Environment2.get());
        HashSet errors = new HashSet();

        AppStates first = new AppStates(errors, dirs, licenses, null);
        first.getAppSettings().getGeneralSettings().setThemeName("dark");
        first.getAppSettings().getUpdateSettings().setMode(UpdateCheckMode.disabled);
        first.getAppSettings().getLicenseSettings().startTrial();
        // Read back after startTrial() so the reloaded value can be compared exactly, whatever
        // time the trial started.
        Long trialStart = first.getAppSettings().getLicenseSettings().getTrialStart();
        File git = new File(dir, "bin/git");
        // The file is never created; the path is only stored and later compared with File
        // equality.
        assertTrue(first.getProjects().setGitExecutable(git));
        first.getAlertStates().add("too-old");
        first.save();
        assertTrue(new File(dir, "settings.xml").isFile());

        AppStates second = new AppStates(errors, dirs, licenses, null);
        // The set was also passed to the first instance, so it being empty means neither load
        // reported a read error.
        assertTrue(errors.isEmpty(), errors.toString());
        assertEquals("dark", second.getAppSettings().getGeneralSettings().getThemeName());
        assertEquals(UpdateCheckMode.disabled, second.getAppSettings().getUpdateSettings().getMode());
        assertEquals(trialStart, second.getAppSettings().getLicenseSettings().getTrialStart());
        assertEquals(git, second.getProjects().getGitExecutable());
        assertTrue(second.getAlertStates().contains("too-old"));
    }
}
