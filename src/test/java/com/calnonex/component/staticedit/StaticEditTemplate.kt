/*
 * Builds a working StaticEditComponent for the static-edit tests. It starts LocalServer, puts the
 * device online, registers every component type and starts each module that can be loaded. It then
 * writes a 1:1, 64x64 layout.json from the given layer JSON strings and loads it through
 * setConfig, waiting for conditionReady. Finally it draws a photo, a red square on the ground
 * colour, hands it to every media layer and waits until each has taken it. The steps must run in
 * this order, since setConfig reads the folder and setBitmapToLayer needs the loaded cells.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Color
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.IComponentApp
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.staticedit.bean.StaticEditConfig
import localserver.LocalServer
import org.robolectric.RuntimeEnvironment
import videomaker.music.mv.AppHost
import java.io.File

/**
 * Test setup shared by the static-edit tests: a 64x64 template of the given layers, loaded the way the app does
 * (components registered as VibeApplication does, the device online, so cloud algorithms are used), with a made
 * photo on its media layers: a red figure on [ground].
 */
object StaticEditTemplate {
    /**
     * The actions text is spliced in as it is, so it must be a JSON array.
     */
    fun mediaLayer(id: String, actions: String = "[]") =
        """{"id":"$id","name":"$id","type":"media","editable":1,"blend":0,"constraints":[0,0,0,0],
            "path":"$id","start":0,"duration":0,"refs":[],"rotation":0,"refType":0,"actions":$actions}"""

    /** [files] puts the template's own files (next to layout.json) in place before it loads. */
    fun load(vararg layers: String, ground: Int = Color.TRANSPARENT, files: (File) -> Unit = {}): StaticEditComponent {
        val app = RuntimeEnvironment.getApplication()
        // The server and the online state are set before any component starts, so cloud calls go
        // to the local server.
        LocalServer.start()
        AppHost.online()
        ComponentFactory.getInstance().initFactory(app)
        // Only types with a non-empty class name are registered.
        IComponentApp.registerComponents(*EnumComponentType.values().filter { it.value.isNotEmpty() }.toTypedArray())
        // Modules are started by reflection, as the app does, and names whose class cannot be
        // loaded are skipped.
        for (name in ComponentModule.Registry.getModuleAppNames()) {
            try {
                (Class.forName(name).newInstance() as ComponentModule).initModuleApp(app)
            } catch (e: ClassNotFoundException) {
                // the module is not in the app
            }
        }
        val component = ComponentFactory.getInstance().getStaticEditComponent() as StaticEditComponent
        // The template folder is reused, and each load overwrites layout.json.
        val root = File(app.cacheDir, "template").apply { mkdirs() }
        File(root, "layout.json").writeText(
            """{"aspect_ratio":"1:1","canvas_size":"64,64","version":1.0,"bg_color":"","layers":[${layers.joinToString(",")}]}"""
        )
        // The files callback runs after layout.json is written and before setConfig reads the
        // folder.
        files(root)
        var ready = false
        // Only conditionReady matters here. It marks the template as loaded.
        component.setCallback(object : IStaticEditCallback {
            override fun conditionReady() { ready = true }
            override fun editAbleMediaLayerClicked(layerId: String) {}
            override fun deleteCellImg(layerId: String) {}
            override fun clickEmptyCellToAddImg(layerId: String) {}
            override fun startHandleEffect() {}
            override fun finishHandleEffect() {}
            override fun finisSwapLayers(dragId: String, targetId: String) {}
        })
        // The view size of 64x64 matches the canvas_size written into layout.json.
        component.setConfig(
            StaticEditConfig(
                context = app, rootPath = root.path, isFromMyStory = false, templateId = "t1",
                viewWith = 64f, viewHeight = 64f, tCategory = 0, packageLevel = 0, userid = "u", signKey = "k"
            )
        )
        AppHost.waitFor("the template") { ready }
        val photo = File(app.cacheDir, "photo.png")
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(ground) }
        // Pixels 16 to 47 in both directions become a 32x32 red square in the middle of the ground
        // colour.
        for (x in 16 until 48) for (y in 16 until 48) bmp.setPixel(x, y, Color.RED)
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = component.getRootView()!!.getModelCells().filter { it.staticElement.type == "media" }
        // Each media layer gets its own copy of the same photo path, one entry per media cell.
        component.setBitmapToLayer(MutableList(media.size) { photo.path })
        // Setting bitmaps does not finish at once, so the wait lasts until every media cell's
        // uerInputBmp is set.
        AppHost.waitFor("the photos on the layers") { media.all { it.uerInputBmp != null } }
        return component
    }
}
