package com.miratra.dvcs.transport.ssh;

// Asks whether to replace the stored host key of a server whose key has changed (jsch connections).
final class HostKeyChangedTask extends HostKeyNewTask {
    HostKeyChangedTask(HostCheckerUi ui, String hostname, String fingerprint, String algorithm) {
        super(ui, hostname, fingerprint, algorithm);
    }

    @Override
    boolean isNewKey() {
        return false;
    }
}
