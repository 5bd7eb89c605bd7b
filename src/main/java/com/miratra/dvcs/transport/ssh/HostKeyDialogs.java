package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.CertificateStore;
import norterex.ConfirmDialog;
import norterex.ConfirmDialog2;

// The question whether to trust an SSH server's host key that known_hosts does not hold yet (newKey) or that differs
// from the one it holds; "Accept" stores the key there.
final class HostKeyDialogs {
    @NotNull
    static ConfirmDialog2 create(String hostname, int port, String algorithm, String fingerprint, boolean newKey, @NotNull CertificateStore window) {
        String host = port > 0 && port != 22 ? "[" + hostname + "]:" + port : hostname;
        String message = newKey ? "The authenticity of host '" + host + "' can't be established."
                : "WARNING: the host key of '" + host + "' has changed!";
        String details = algorithm + " key fingerprint is " + fingerprint + ".\n"
                + (newKey ? "Do you want to accept this key and store it in known_hosts?"
                : "Someone could be eavesdropping on you. Do you want to replace the stored key?");
        return new ConfirmDialog("SSH Server Verification", message, details, "Accept", true, null, window);
    }
}
