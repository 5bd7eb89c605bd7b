package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Collections;
import java.util.List;

import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;

// An sshj host key verifier given as a lambda: it checks keys only and names no known algorithms to prefer.
interface HostKeyCheck extends HostKeyVerifier {
    @Override
    default List<String> findExistingAlgorithms(String hostname, int port) {
        return Collections.emptyList();
    }

    // the same check preferring the key types known_hosts holds for the host, as ssh does
    default HostKeyVerifier preferring(File knownHostsFile) {
        return new HostKeyVerifier() {
            @Override
            public boolean verify(String hostname, int port, PublicKey key) {
                return HostKeyCheck.this.verify(hostname, port, key);
            }

            @Override
            public List<String> findExistingAlgorithms(String hostname, int port) {
                try {
                    List<String> known = new java.util.ArrayList<>(new OpenSSHKnownHosts(knownHostsFile).findExistingAlgorithms(hostname, port));
                    if (known.contains("ssh-rsa")) {
                        known.addAll(0, List.of("rsa-sha2-512", "rsa-sha2-256"));  // an RSA key's signatures, as ssh offers them
                    }
                    return known;
                } catch (IOException e) {
                    return Collections.emptyList();  // the check reports the file
                }
            }
        };
    }
}
