package com.miratra.dvcs.transport.ssh;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jcraft.jsch.UserInfo;

// Hands jsch's host key questions (its UserInfo yes/no prompts about a new or a changed key) to hostKeyNew and
// hostKeyChanged with the host, key type and fingerprint; the login itself does not go through here.
abstract class JschHostPrompt implements UserInfo {
    private static final Pattern NEW_KEY = Pattern.compile("host '(.+)' can't be established\\.\\n(\\S+) key fingerprint is (\\S+)\\.");
    private static final Pattern CHANGED_KEY = Pattern.compile("The fingerprint for the (\\S+) key sent by the remote host (\\S+) is\\n(\\S+)\\.");

    public abstract boolean hostKeyNew(String hostname, String remoteHostIP, String algorithm, String fingerprint);

    public abstract boolean hostKeyChanged(String hostname, String remoteHostIP, String algorithm, String fingerprint, boolean newInsert, String knownHostsPath);

    @Override
    public boolean promptYesNo(String message) {
        Matcher m = NEW_KEY.matcher(message);
        if (m.find()) {
            return hostKeyNew(m.group(1), null, m.group(2), m.group(3));
        }
        m = CHANGED_KEY.matcher(message);
        return m.find() && hostKeyChanged(m.group(2), null, m.group(1), m.group(3), true, null);
    }

    @Override
    public String getPassphrase() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public boolean promptPassword(String message) {
        return false;
    }

    @Override
    public boolean promptPassphrase(String message) {
        return false;
    }

    @Override
    public void showMessage(String message) {
        SshConnector.LOG.info(message);
    }
}
