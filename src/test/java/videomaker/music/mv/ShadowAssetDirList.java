package videomaker.music.mv;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host part: Robolectric lists an asset folder of the resource APK with every file below it ("cool/config.json"),
 * where Android lists the folder's own entries ("cool"); the app reads its filter, sticker and font folders by
 * listing them. This lists them as Android does. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetDirList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) return null;
        Set<String> entries = new LinkedHashSet<>();
        for (String entry : all) entries.add(entry.split("/", 2)[0]);
        return entries.toArray(new String[0]);
    }
}
