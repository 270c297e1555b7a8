/*
 * Stand-in for the API-protection SDK's signal builder (not available here): the signal is the hex
 * SHA-256 of the package name, request URL, update time, payload level and the payload map it picks.
 */
package codec;

import android.content.Context;

import com.apiguard3.AGRequest;
import com.apiguard3.domain.Config;
import com.apiguard3.domain.KernelPayloadStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignalBuilder {

    /** Found by reflection under the name that LookupStrings answers. */
    public static String a(Context context, Config config, KernelPayloadStore payloadStore, long updateTime,
                           AGRequest request, int payloadLevel) throws NoSuchAlgorithmException {
        String input = context.getPackageName() + "|" + request.getUrl() + "|" + updateTime + "|" + payloadLevel + "|"
                + (payloadLevel == 1 ? payloadStore.getMaxPayload() : payloadStore.getMinPayload());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
