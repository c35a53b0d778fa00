/*
 * Holds the editing screens' shared state as LiveData: the photo list, the selected photo, the
 * current watermark, save progress and one-shot pick or crop requests. Screens observe these
 * fields and call the setters, which write with value on the main thread;
 * onInvisibleWatermarkFailed is the one that posts. Save progress and actions are written to their
 * Source fields and read through the mapped saveStatus and action streams.
 */
package app.history.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.nativead.NativeAd
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

class MainViewModel: ViewModel() {
    val photos = MutableLiveData<List<WMPhoto>>()

    val selectedPhoto = MutableLiveData<WMPhoto>()

    val watermark = MutableLiveData<WaterMark>()

    val statusMessage = MutableLiveData<NativeAd>()

    val saveStatusSource = MutableLiveData<SaveStatus>()
    /**
     * Writers set saveStatusSource and observers watch saveStatus, because the mapped LiveData
     * only follows its source while it has an active observer.
     */
    val saveStatus: LiveData<SaveStatus> = Transformations.map<SaveStatus, SaveStatus>(saveStatusSource, FourthEntryCaster.INSTANCE)

    val actionSource = MutableLiveData<PhotoAction>()
    val action: LiveData<PhotoAction> = Transformations.map<PhotoAction, PhotoAction>(actionSource, ThirdEntryCaster.INSTANCE)

    private val loadingFlag by lazy(LoadingFlagSupplier)

    init {
        Transformations.map<Placeholder, Placeholder>(MutableLiveData(), FirstEntryCaster.INSTANCE)
        Transformations.map<Fallback, Fallback>(MutableLiveData(), SecondEntryCaster.INSTANCE)
    }

    fun requestGallery() { actionSource.value = PhotoAction.Pick }
    fun resetPhotos() {
        photos.value = emptyList()
        // The selection becomes a fresh WMPhoto rather than null, so addTextWatermark still runs
        // on the blank photo.
        selectedPhoto.value = WMPhoto()
    }
    fun setSelectedPhoto(photo: WMPhoto) { selectedPhoto.value = photo }
    fun resetSaveStatus() { saveStatusSource.value = SaveStatus.Idle }
    fun requestCrop() { actionSource.value = PhotoAction.Crop }
    // The saving screen reads Pick on its action as "a watermark could not be added"; posted, as the
    // save runs off the main thread.
    fun onInvisibleWatermarkFailed() { actionSource.postValue(PhotoAction.Pick) }
    // Asks for the memory of dropped bitmaps back after a save ran out of it.
    fun releaseMemory() { System.gc() }
    fun setWatermark(mark: WaterMark) { watermark.value = mark }
    fun setPhotos(value: List<WMPhoto>) { photos.value = value }
    /**
     * Replaces the whole list with a one-element list, so earlier photos are dropped rather than
     * appended to.
     */
    fun addPhotoMarker(photo: WMPhoto) { photos.value = listOf(photo) }
    fun addTextWatermark(text: String = "") {
        // Does nothing when no photo is selected. The photo is changed in place, so reassigning
        // the same instance is what notifies observers.
        selectedPhoto.value?.also { photo ->
            if (!photo.showDefaultText) photo.showDefaultText = true
            photo.textWatermarks.add(WaterMark().also {
                // An empty text keeps the WaterMark's own default text.
                if (text.isNotEmpty())  it.text = text
                it.autoColor = true
            })
            selectedPhoto.value = photo
        }
    }


    /**
     * Each status is a singleton object, so a message assigned to one stays on it for every later
     * use of that status.
     */
    sealed class SaveStatus(var message: String = "", val uri: Uri? = null) {
        object Idle : SaveStatus()
        object Dismissed : SaveStatus()
        object Saving : SaveStatus()
        object Saved : SaveStatus()
        object Failed : SaveStatus()
        object NoImageSelected : SaveStatus()
    }

    sealed class PhotoAction(val code: Int = 0) {
        object Pick : PhotoAction()
        object Crop : PhotoAction()
    }

    sealed class Event(val value: Any?) {
        class Value(value: Any?) : Event(value)
    }

    object LoadingFlagSupplier : () -> MutableLiveData<Event> {
        override fun invoke(): MutableLiveData<Event> = MutableLiveData(Event.Value(false))
    }

    abstract class Placeholder
    abstract class Fallback
}
