/* Stand-in for danikula's AndroidVideoCache (not served): the listener the app registers. */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
