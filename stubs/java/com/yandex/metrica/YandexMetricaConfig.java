/*
 * Stand-in for the AppMetrica (Yandex Metrica) analytics SDK's YandexMetricaConfig. The served SDK
 * (com.yandex.android:mobmetricalib) refuses the placeholder API key that TMApp passes and stops the app at start;
 * no key is made for it, and its analytics servers can't be had here. This plain stand-in holds what TMApp sets.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    public final String apiKey;
    public final boolean crashReporting;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        crashReporting = builder.crashReporting;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private boolean crashReporting;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
