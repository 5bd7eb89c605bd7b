package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.ConfirmDialog2;
import norterex.ConfirmationTask;

// Asks whether to accept the host key of a server that known_hosts does not hold yet (jsch connections).
class HostKeyNewTask extends ConfirmationTask {
    final HostCheckerUi ui;
    final String hostname;
    final String fingerprint;
    final String algorithm;

    HostKeyNewTask(HostCheckerUi ui, String hostname, String fingerprint, String algorithm) {
        this.ui = ui;
        this.hostname = hostname;
        this.fingerprint = fingerprint;
        this.algorithm = algorithm;
    }

    boolean isNewKey() {
        return true;
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        return HostKeyDialogs.create(hostname, 0, algorithm, fingerprint, isNewKey(), ui.connector.window);
    }
}
