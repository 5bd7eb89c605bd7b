package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;
import org.jetbrains.annotations.NotNull;

// Checks a server's host key against the known hosts (trilead) and asks the user for a new or changed one; an
// accepted key is added to them.
final class KnownHostsVerifier implements ServerHostKeyVerifier {
    private final SshConnector connector;
    private final KnownHosts knownHosts;

    KnownHostsVerifier(@NotNull SshConnector connector, @NotNull KnownHosts knownHosts) {
        this.connector = connector;
        this.knownHosts = knownHosts;
    }

    @Override
    public boolean verifyServerHostKey(String hostname, int port, String algorithm, byte[] key) throws Exception {
        int result = knownHosts.verifyHostkey(hostname, algorithm, key);
        if (result == KnownHosts.HOSTKEY_IS_OK) {
            return true;
        }
        if (connector.window == null) {
            return false;
        }
        String fingerprint = KnownHosts.createHexFingerprint(algorithm, key);
        if (!new HostKeyCheckTask(connector, hostname, port, algorithm, fingerprint, result == KnownHosts.HOSTKEY_IS_NEW).execute()) {
            return false;
        }
        knownHosts.addHostkey(new String[]{hostname}, algorithm, key);
        return true;
    }
}
