/*
 * Stand-in for the API-protection SDK's config loader (not available here): fetches nothing, it only
 * reports, on its own thread, whether the holder has a config.
 */
package codec;

import android.content.Context;

import com.apiguard3.domain.KernelPayloadStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConfigLoader {

    public static class LoadResult {
        public boolean successful;
    }

    private final ConfigHolder configHolder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConfigLoader(Context context, KernelPayloadStore payloadStore, ConfigHolder configHolder) {
        this.configHolder = configHolder;
    }

    public Future<LoadResult> fetchConfig() {
        return executor.submit(() -> {
            LoadResult result = new LoadResult();
            result.successful = configHolder.getConfig() != null;
            return result;
        });
    }

    public void shutdown() {
        executor.shutdown();
    }
}
