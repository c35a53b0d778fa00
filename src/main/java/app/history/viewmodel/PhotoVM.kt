/*
 * Holds photo gallery state as LiveData: albums mapped to photos, a filtered list, stickers, copy
 * progress and commands. loadImages picks the scoped or legacy loader by SDK level and posts the
 * album map into photosByAlbum. filterByAlbum and loadStickers read that map's current value, so
 * they see albums only after a load has posted. copyImage writes a JPEG into a shared pictures
 * folder and reports each stage through copyState. Album loading and the sticker download run on
 * the IO dispatcher.
 */
package app.history.viewmodel

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.arch.core.util.Function
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.net.Stickers
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photos.LocalPhoto
import sticker.StickerEntry
import app.bitmap.downloadText
import app.bitmap.formatDate

/**
 * Silences the unchecked casts of the mapper instances to Function in the mapped LiveData fields
 * below.
 */
@Suppress("UNCHECKED_CAST")
class PhotoVM(application: Application) : AndroidViewModel(application) {
    var selectedPhoto: LocalPhoto? = null

    /**
     * Pairs the album name that was filtered on with its photos; an empty name means all albums
     * merged.
     */
    val filteredPhotos = MutableLiveData<Pair<String, List<LocalPhoto>>>()
    val intentSenderRequest = MutableLiveData<IntentSender>()
    val intentSenderRequests: LiveData<IntentSender> = intentSenderRequest
    val commands = MutableLiveData<Command>()
    val commandEvents: LiveData<Command> = Transformations.map(commands, CommandMapper.INSTANCE as Function<Command, Command>)
    /**
     * Starts as an empty string so albumNames has a value before anything is posted.
     */
    val albumName = MutableLiveData<String>().apply { value = "" }
    val albumNames: LiveData<String> = Transformations.map(albumName, AlbumNameMapper.INSTANCE as Function<String, String>)
    val copyState = MutableLiveData<CopyState>()
    val copyStates: LiveData<CopyState> = Transformations.map(copyState, CopyStateMapper.INSTANCE as Function<CopyState, CopyState>)
    /**
     * Album name to photos, replaced whole by each loadImages run; a null value is treated as
     * nothing loaded yet.
     */
    val photosByAlbum = MutableLiveData<Map<String, List<LocalPhoto>>>()
    val stickers = MutableLiveData<List<StickerEntry>>()
    val stickerList: LiveData<List<StickerEntry>> = stickers

    sealed class CopyState(
        message: String? = null,
        photo: LocalPhoto? = null
    ) {
        /**
         * Set on the shared singleton just before posting, so it holds the photo from the latest
         * copy.
         */
        var photo: LocalPhoto? = null

        object CopyInProgress : CopyState()
        object CopyFailed : CopyState()
        object CopySucceeded : CopyState()
    }

    sealed class Command(
        message: String? = null,
        code: Int = 0
    ) {
        /**
         * Every object subclass passes the default, so code is 0 until something assigns it.
         */
        var code: Int = code

        object ShareCommand : Command()
        object DeleteCommand : Command()
        object CopyCommand : Command()
        object RefreshCommand : Command()
        object DismissCommand : Command()
    }

    /**
     * Hands an empty insertion-ordered map, the album and this view model to the legacy block on
     * IO, then returns that same map once withContext finishes.
     */
    suspend fun loadAlbumsLegacy(album: String): Map<String, List<LocalPhoto>> {
        val linkedHashMap = LinkedHashMap<String, List<LocalPhoto>>()
        withContext(Dispatchers.IO) { LoadAlbumsLegacyBlock(album, this@PhotoVM, linkedHashMap, null).invokeSuspend(Unit) }
        return linkedHashMap
    }

    suspend fun loadAlbumsScoped(album: String): Map<String, List<LocalPhoto>> {
        val linkedHashMap = LinkedHashMap<String, List<LocalPhoto>>()
        withContext(Dispatchers.IO) { LoadAlbumsScopedBlock(album, this@PhotoVM, linkedHashMap, null).invokeSuspend(Unit) }
        return linkedHashMap
    }

    fun loadImages(album: String = "") {
        viewModelScope.launch {
            val linkedHashMap = LinkedHashMap<String, List<LocalPhoto>>()
            // SDK 29 is where scoped storage begins, so the scoped loader is used from there on.
            val result = if (Build.VERSION.SDK_INT >= 29) {
                loadAlbumsScoped(album)
            } else {
                loadAlbumsLegacy(album)
            }
            photosByAlbum.postValue(result)
        }
    }

    fun loadStickers() {
        val arrayList = ArrayList<StickerEntry>()
        viewModelScope.launch(Dispatchers.IO) {
            val text = downloadText("https://stickers.example/stickers.json")
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(Stickers::class.java)
            try {
                val stickers = adapter.fromJson(text)
                // Each listed path becomes a StickerEntry with count 0; a parse error skips this
                // and leaves arrayList empty.
                stickers!!.list.forEach { entry ->
                    arrayList.add(StickerEntry(
                        path = entry,
                        count = 0
                    ))
                }
            } catch (e: JsonDataException) {
                // Posts an empty list, then falls through, so the filtering below still runs and
                // posts again.
                stickers.postValue(emptyList())
            } catch (e: EOFException) {
                stickers.postValue(emptyList())
            } catch (e: JsonEncodingException) {
                stickers.postValue(emptyList())
            }
            // Leave out stickers that are already saved in the "Stickers" album
            val arrayList2 = ArrayList<StickerEntry>()
            if (photosByAlbum.value != null) {
                val list = photosByAlbum.value?.get("Stickers")
                if (list != null) {
                    for (sticker in arrayList) {
                        // Matches on file name only: a path such as stickers/cat.png gives
                        // cat.png, and the sticker is dropped if a Stickers photo has that
                        // displayName.
                        val s2 = sticker.path.substringAfterLast('/')
                        if (list.find { it.displayName == s2 } == null) {
                            arrayList2.add(sticker)
                        }
                    }
                } else {
                    // Without a Stickers album there is nothing to exclude, so every downloaded
                    // sticker is kept.
                    arrayList2.addAll(arrayList)
                }
            } else {
                arrayList2.addAll(arrayList)
            }
            withContext(Dispatchers.Main) {
                stickers.postValue(arrayList2.toList())
            }
        }
    }

    fun copyImage(uri: Uri) {
        // A copy that fails, such as a missing source file or a refused insert, posts CopyFailed.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> copyState.postValue(CopyState.CopyFailed) }) {
            copyState.postValue(CopyState.CopyInProgress)
            val ctx = getApplication<Application>()
            // Only the Uri's path is used and opened as a plain file, so the Uri must name a file
            // on disk.
            val uriIn = uri.path
            var photo: LocalPhoto? = LocalPhoto()

            if (Build.VERSION.SDK_INT >= 29) {
                val collection = MediaStore.Images.Media.getContentUri("external_primary")
                val values = ContentValues()
                val appName = ctx.getString(R.string.app_name)
                val currentTimeMillis = System.currentTimeMillis()
                // The name is the app name, an underscore and the formatted time; the photo's
                // display name has no extension while the stored file gets .jpg.
                val timeStr = appName + "_" + formatDate(currentTimeMillis)
                val displayName: String = timeStr
                val file: String = timeStr
                values.put("_display_name", "$file.jpg")
                photo!!.setDisplayName(displayName)
                values.put("mime_type", "image/jpeg")
                values.put("relative_path", "Pictures/PhotoMarker_WatermarkedPicturesFolder/")
                // A pending row stays hidden from other apps until the bytes are written; the flag
                // is cleared after the copy.
                values.put("is_pending", 1)
                // A null result makes the !! below throw, and the handler then posts CopyFailed.
                val returnedUri = ctx.contentResolver.insert(collection, values)
                val savedUri = ctx.contentResolver.run {
                    val descriptor = openFileDescriptor(returnedUri!!, "w", null)
                    descriptor.use { pfd ->
                        val input = FileInputStream(File(uriIn!!))
                        val output = FileOutputStream(pfd!!.fileDescriptor)
                        // Copies the whole source in one channel transfer from offset 0, then
                        // syncs so the data is on disk before the row is published.
                        input.channel.transferTo(0L, input.channel.size(), output.channel)
                        pfd.fileDescriptor.sync()
                        input.close()
                    }
                    values.clear()
                    values.put("is_pending", 0)
                    ctx.contentResolver.update(returnedUri, values, null, null)
                    returnedUri
                }
                photo!!.setContentUri(savedUri)
            } else {
                // This is the shared public Pictures directory, not an app-private one.
                val privateDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!privateDir.exists()) {
                    privateDir.mkdir()
                }
                val watermarkedDir = File(privateDir, "PhotoMarker_WatermarkedPicturesFolder")
                if (!watermarkedDir.exists()) {
                    watermarkedDir.mkdirs()
                }
                val input = FileInputStream(File(uriIn!!))
                val appName = ctx.getString(R.string.app_name)
                val currentTimeMillis = System.currentTimeMillis()
                val timeStr = appName + "_" + formatDate(currentTimeMillis)
                val displayName: String = timeStr
                val file: String = "$timeStr.jpg"
                val output = File(watermarkedDir, file)
                photo!!.setDisplayName(displayName)
                val outputStream = FileOutputStream(output)
                input.channel.transferTo(0L, input.channel.size(), outputStream.channel)
                input.close()
                outputStream.close()
                // The photo keeps the FileProvider Uri, which can be granted to other apps; the
                // plain file Uri only feeds the scanner broadcast.
                val photoUri = FileProvider.getUriForFile(ctx, "cn.calmebex.photomarker.fileprovider", output)
                val fileUri = Uri.fromFile(output)
                // Asks the media scanner to index the new file so it shows up in media queries.
                ctx.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri))
                photo!!.setContentUri(photoUri)
            }

            if (photo != null) {
                // CopySucceeded is one shared object, so attaching the photo overwrites the one
                // from any earlier copy.
                copyState.postValue(CopyState.CopySucceeded.apply { this.photo = photo })
            }
        }
    }

    fun filterByAlbum(album: String) {
        val arrayList = ArrayList<LocalPhoto>()
        // An empty album name merges the photos from all albums; before any albums are loaded
        // it gives an empty list.
        if (album == "") {
            // Photos follow the map's iteration order; with the LinkedHashMap from loadImages they
            // come album by album in load order.
            photosByAlbum.value?.values?.forEach { arrayList.addAll(it.toList()) }
        } else {
            // An unknown album name leaves the list empty instead of failing.
            photosByAlbum.value?.get(album)?.toList()?.let { arrayList.addAll(it) }
        }
        filteredPhotos.postValue(Pair(album, arrayList))
    }
}
