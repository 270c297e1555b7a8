/* Stand-in for the API-protection SDK's config holder (not available here): a default config with no URL filters. */
package codec;

import com.apiguard3.domain.Config;

public class ConfigHolder {

    private Config config = new Config("X-AG-Update", null, null, "X-AG-Signal");

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
