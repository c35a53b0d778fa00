/*
 * Holds the editing state shared across the app's screens. The current photo, progress and save
 * status live in LiveData, while album, selection, limit and per-slot UiState values live in
 * MutableStateFlows. Three config flows each collect the repository's DataStore separately and map
 * it to one entry. Watermark edits read and mutate the photo currently held in photoLiveData, so
 * setPhoto or newPhoto must have delivered a value first.
 */
package cn.calmebex.photomarker.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import com.bytedance.sdk.openadsdk.TTAdSdk
import config.ConfigRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.printLog
import model.ProgressState
import model.SaveStatus
import state.UiState

class MainVM(private val configRepo: ConfigRepository) : ViewModel() {

    val albumFlow = MutableStateFlow<List<Any>>(emptyList())
    val selectedFlow = MutableStateFlow<List<WMPhoto>>(emptyList())
    /**
     * addWatermark mutates this photo in place and reposts the same instance so observers are
     * notified.
     */
    private val photoLiveData =MutableLiveData<WMPhoto>()
    private val loadingLiveData = MutableLiveData<Any>()
    private val progressLiveData = MutableLiveData<ProgressState>()
    val progress: LiveData<ProgressState> = progressLiveData
    /**
     * Starts at INITIAL; resetStatus moves it to CLEARED.
     */
    private val statusLiveData = MutableLiveData<SaveStatus>(SaveStatus.INITIAL)
    val status: LiveData<SaveStatus> = statusLiveData
    /**
     * Starts as Int.MAX_VALUE paired with null.
     */
    val limitFlow = MutableStateFlow<Pair<Int, Any?>>(Pair(Int.MAX_VALUE, null))
    val limit: StateFlow<Pair<Int, Any?>> = limitFlow
    val fontFlow = MutableStateFlow(UiState())
    val textFlow = MutableStateFlow(UiState())
    val colorFlow = MutableStateFlow(UiState())
    val shadowFlow = MutableStateFlow(UiState())
    val opacityFlow = MutableStateFlow(UiState())
    val topBannerFlow = MutableStateFlow(UiState())
    private val rotationFlow = MutableStateFlow(UiState())
    private val positionFlow = MutableStateFlow(-1)
    private val sizeFlow = MutableStateFlow(UiState())
    private val styleFlow = MutableStateFlow(emptyList<Any>())
    /**
     * catch sits before map, so a DataStore read error is printed and this flow completes instead
     * of throwing into the collector; each emission is the entry under a fixed key, or null when
     * absent.
     */
    val latestConfig = configRepo.dataStore.data.catch {
        it.printStackTrace()
    }.map { configData ->
        configData.configs[-7] ?: null
    }
    val colorConfig = configRepo.dataStore.data.catch {
        it.printStackTrace()
    }.map { configData ->
        configData.configs[-1] ?: null
    }
    val sizeConfig = configRepo.dataStore.data.catch {
        it.printStackTrace()
    }.map { configData ->
        configData.configs[-2] ?: null
    }
    private val exportFlow = MutableStateFlow(emptyList<Any>())


    /**
     * Does nothing if no photo has been delivered yet. The new mark goes to the end of waterMarks,
     * so with 2 marks it gets index 2 for getWaterMark, and an empty text keeps WaterMark's
     * default.
     */
    fun addWatermark(text: String = "") {
        photoLiveData.value?.apply {
            if (!isEdited) {
                isEdited = true
            }
            val mark = WaterMark()
            if (text.isNotEmpty()) {
                mark.text = text
            }

            mark.isSelected = true
            waterMarks.add(mark)
            photoLiveData.postValue(this)
        }
    }

    fun loadTopBannerAd(activity: FragmentActivity, refresh: Boolean = false) {
        // Both banner loaders pass the same string resource and a 320 by 50 size, and differ only
        // in the state flow updated.
        loadAd(activity, topBannerFlow, activity.getString(R.string.banner), 320f, 50f, refresh)
    }


    fun loadBottomBannerAd(activity: FragmentActivity, refresh: Boolean = false) {
        // Updates textFlow rather than a flow of its own.
        loadAd(activity, textFlow, activity.getString(R.string.banner), 320f, 50f, refresh)
    }

    fun resetStatus() {
        statusLiveData.postValue(SaveStatus.CLEARED)
    }

    /**
     * albumFlow is cleared at once, but the new photo arrives through postValue later, so
     * photoLiveData.value may still hold the old photo right after this returns.
     */
    fun newPhoto() {
        albumFlow.value = emptyList()
        val wmItem = WMPhoto()
        photoLiveData.postValue(wmItem)
    }


    /**
     * -2 and -1 select the primary and secondary marks, and other values index waterMarks. With 3
     * marks, 2 returns the third mark and 3 returns null. The !! throws when no photo has been
     * delivered.
     */
    fun getWaterMark(positionYX: Int): WaterMark? {
        return when (positionYX) {
            -2 -> {
                photoLiveData.value?.primaryMark
            }

            -1 -> {
                photoLiveData.value?.secondaryMark
            }

            else -> {
                if (positionYX < photoLiveData.value?.waterMarks?.size!!) {
                    photoLiveData.value?.waterMarks?.get(positionYX)
                } else
                    null
            }
        }
    }

    /**
     * Acts only when the ad SDK reports ready; with refresh it resets the given state to a fresh
     * UiState, and otherwise just logs.
     */
    fun loadAd(
        context: Context,
        state: MutableStateFlow<UiState>,
        codeId: String,
        width: Float,
        height: Float,
        refresh: Boolean,
    ) {
        if (TTAdSdk.isSdkReady()) {
            viewModelScope.launch {
                if (refresh) {
                    state.value = UiState()
                }
            }
        } else {
            printLog("isSdkReady : fail", "photomarker_log")
        }
    }

    fun setPhoto(photo: WMPhoto) {
        photoLiveData.postValue(photo)
    }

    fun resetProgress() {
        progressLiveData.postValue(ProgressState.NONE)
    }


    fun setAlbums(filterIsInstance: List<Any>) {
        albumFlow.value = filterIsInstance
    }

    /**
     * StateFlow skips values equal to the current one, so setting an equal list does not re-emit.
     */
    fun setPhotos(toList: List<WMPhoto>) {
        selectedFlow.value = toList
    }

}
