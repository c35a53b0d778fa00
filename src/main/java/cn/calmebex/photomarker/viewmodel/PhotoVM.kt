/*
 * Builds album and photo lists for the UI from the scanned album map held in scanResult.
 * loadAlbumMap copies that map, optionally limited to one album name, on the IO dispatcher.
 * refreshPhotos stores the copy in albumsByName, and loadThumbnails stores a truncated copy in
 * thumbnails. filterByAlbum then reads albumsByName synchronously. Because results are posted,
 * filterByAlbum sees a refresh only after the posted value has been delivered.
 */
package cn.calmebex.photomarker.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.UiState
import x0.m_2

class PhotoVM(application: Application) : AndroidViewModel(application) {

    private val filteredPhotos = MutableLiveData<Pair<String, List<Any>>>()

    private val albumsByName = MutableLiveData<Map<String, List<Any>>>()
    private val thumbnails = MutableLiveData<Map<String, List<Any>>>()
    private val scanResult = MutableLiveData<Map<String, List<Any>>>()
    /**
     * Exposed as a MutableLiveData through selectedAlbumAlias, so callers can write to it.
     */
    private val selectedAlbum = MutableLiveData<String>().apply { value = "" }
    val selectedAlbumAlias = selectedAlbum


    private val loadingState = MutableLiveData<Boolean>()
    val loadingStateAlias: LiveData<Boolean> = loadingState
    private val errorState = MutableLiveData<Any?>()
    val errorStateAlias: LiveData<Any?> = errorState

    val albumCache = MutableStateFlow(UiState())
    val photoCache = MutableStateFlow(UiState())
    private val selected = MutableLiveData<Pair<String, List<Any>?>>()


    fun loadThumbnails(ctx: Context, count: Int, album: String, type: Int) {
        viewModelScope.launch {
            // take(count) keeps the first count items of each album. A count of 0 gives empty
            // lists, and a count above an album's size keeps the whole album.
            thumbnails.postValue(loadAlbumMap(album).mapValues { it.value.take(count) })
        }
    }


    fun filterByAlbum(albumName: String) {
        // An empty name merges every album, and posts an empty list if albumsByName was never
        // loaded. An unknown name posts an empty list.
        filteredPhotos.postValue(albumName to mutableListOf<Any>().apply {
            if (albumName.isEmpty()) {
                albumsByName.value?.values?.forEach {
                    addAll(m_2.p0(it))
                }
            } else {
                albumsByName.value?.get(albumName)?.let {
                    addAll(m_2.p0(it))
                }
            }
        })
    }

    private suspend fun loadAlbumMap(
        tag: String
    ): MutableMap<String, MutableList<Any>> =
        mutableMapOf<String, MutableList<Any>>().also {
            // The map is returned only after withContext finishes, so callers receive it fully
            // filled; while scanResult is null it stays empty.
            withContext(Dispatchers.IO) {
                // Collect the scanned albums, limited to the given one unless it is empty
                scanResult.value?.forEach { (name, photos) ->
                    if (tag.isEmpty() || name == tag) {
                        // toMutableList makes a new list, so changes to the returned lists do not
                        // alter scanResult's lists.
                        it[name] = photos.toMutableList()
                    }
                }
            }
        }

    fun refreshPhotos(tag: String = "") {
        viewModelScope.launch {
            // Posted, so a filterByAlbum call made right after this still reads the previous map.
            albumsByName.postValue(loadAlbumMap(tag))
        }
    }


}
