/*
 * Holds three plain values for download connections, set by the constructor and public for later
 * change.
 */
package app.ads;

/**
 * Download connection settings from the config's "dl_settings": threads per download and bytes
 * per ranged request (-1 = unlimited). A config set with inUse ("force_set") is kept when the
 * user applies their own settings.
 */
public class ConnectionSettings {

    public int threadCount;
    public int chunkSize;
    public boolean inUse;

    public ConnectionSettings(int threadCount, int chunkSize, boolean inUse) {
        this.threadCount = threadCount;
        this.chunkSize = chunkSize;
        this.inUse = inUse;
    }
}
