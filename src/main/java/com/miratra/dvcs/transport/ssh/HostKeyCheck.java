package com.miratra.dvcs.transport.ssh;

import java.util.Collections;
import java.util.List;

import net.schmizz.sshj.transport.verification.HostKeyVerifier;

// An sshj host key verifier given as a lambda: it checks keys only and names no known algorithms to prefer.
interface HostKeyCheck extends HostKeyVerifier {
    @Override
    default List<String> findExistingAlgorithms(String hostname, int port) {
        return Collections.emptyList();
    }
}
