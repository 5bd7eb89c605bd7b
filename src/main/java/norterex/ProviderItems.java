package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.norterex.AppServices;
import org.jetbrains.annotations.NotNull;

// The choices of a ProviderEditor: one per configured hosting provider host, with the URL of the account there.
public final class ProviderItems {
    @NotNull
    public static Map<String, String> create(@NotNull HostSettings hosts, @NotNull ProcessSettings settings, @NotNull ProviderEditor editor,
                                             @NotNull AppServices services, @NotNull CertificateStore context) {
        Map<String, String> items = new LinkedHashMap<>();
        for (HostRecord host : hosts.getHosts()) {
            String account = host.getAccount();
            items.put(host.getProviderName() + ": " + host, "https://" + host.getHostName() + "/" + (account != null ? account + "/" : ""));
        }
        return items;
    }
}
