/*
 * Wraps a list-producing function as a DataProvider whose loadInitial calls that function, handing
 * the viewer every item in one load.
 */
package com.github.iielse.imageviewer.moe

import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.Photo

/**
 * The viewer's items: all of them at once, from the given list.
 */
fun provideViewerDataProvider(datas: () -> List<Photo>): DataProvider = object : DataProvider {
    override fun loadInitial(): List<Photo> = datas()
}
