package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;

import norterex.UpdateInstaller;

// The updater process: waits for NorteRex to exit, runs the downloaded installer and writes the
// result to the updater log. Arguments: installer file, log file, marker file written when done.
public final class NorteRexUpdater {
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length != 3) {
            System.err.println("usage: NorteRexUpdater INSTALLER LOGFILE MARKERFILE");
            System.exit(1);
        }
        final File installer = new File(args[0]);
        final File log = new File(args[1]);
        final File marker = new File(args[2]);

        Thread.sleep(2000);
        String result;
        try {
            installer.setExecutable(true);  // downloaded and copied into the update directory without the permission
            final Process process = new ProcessBuilder(installer.getAbsolutePath()).inheritIO().start();
            final int exitCode = process.waitFor();
            result = exitCode == 0 ? UpdateInstaller.SUCCESS : "update failed: installer exit code " + exitCode;
        } catch (IOException e) {
            result = "update failed: " + e.getMessage();
        }
        Files.write(log.toPath(), (new Date() + " " + result + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Files.write(marker.toPath(), "done".getBytes(StandardCharsets.UTF_8));
    }
}
