package com.elranex.measure.arPages

import androidx.core.content.FileProvider

/**
 * FileProvider keeps the roots it resolved in a static cache, which outlives Robolectric's folders of
 * one test: forget them before each test that shares a file.
 */
fun forgetFileProviderRoots() {
    // The field is private, so reflection reaches it by its name, sCache.
    val cache = FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as HashMap<*, *>).clear()
}
