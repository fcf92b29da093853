package videomaker.music.mv

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.net.JarURLConnection

/**
 * Host part: on a device ARouter finds its route tables (com.alibaba.android.arouter.routes.*) by scanning the
 * APK's dex files. Robolectric runs the app from class folders and has no dex, so this shadow lists the classes of
 * the asked package from the class path instead. Registered in robolectric.properties.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
class ShadowDexScan {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> {
            val dir = packageName.replace('.', '/')
            val names = mutableSetOf<String>()
            val urls = Thread.currentThread().contextClassLoader!!.getResources(dir)
            for (url in urls) {
                if (url.protocol == "file") {
                    File(url.toURI()).listFiles()?.forEach { f ->
                        if (f.name.endsWith(".class")) names += packageName + "." + f.name.removeSuffix(".class")
                    }
                } else if (url.protocol == "jar") {
                    (url.openConnection() as JarURLConnection).jarFile.entries().asSequence()
                        .filter { it.name.startsWith("$dir/") && it.name.endsWith(".class") && it.name.indexOf('/', dir.length + 1) < 0 }
                        .forEach { names += it.name.removeSuffix(".class").replace('/', '.') }
                }
            }
            return names
        }
    }
}
