package com.quavarel.shelf.sdk.module.store.camera

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.quavarel.shelf.cameraview.BitmapUtils
import com.quavarel.shelf.moduleimagedetect.ImageDetector
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.bean.plan.answer.PhotoAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.bean.question.PhotoField
import com.quavarel.shelf.sdk.bean.question.PhotoField.SaleContent
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.logic.LocationProvider
import com.quavarel.shelf.sdk.logic.PhotoShootModeController
import com.quavarel.shelf.sdk.logic.PhotoShootModeController.StitchingMode
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.module.store.BasePlanViewModel
import com.quavarel.shelf.sdk.task.ErrorPhotoUploader
import com.quavarel.shelf.sdk.tool.PhotoUtils
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import com.quavarel.shelf.sdk.tool.UuidGenerator
import me.dalvavan.common.util.MD5Util
import timber.log.Timber
import java.io.File
import java.util.concurrent.Executors

/**
 * The camera screen's model: one photo question of a plan item, shot group by group. A group is
 * one answer item (its sale tags) with its photos laid out on a map of columns (x) and rows (y);
 * in stitching mode the group's photos are also joined into one picture as they are taken.
 * Work on the database, the files and the stitcher runs in order on one worker thread; the
 * screen hears of it through the live data, set on the main thread.
 */
class IDTCameraViewModel(
    planItemId: String?,
    private val taskCode: String,
    private val questionNaireId: Int,
    private val questionId: Int
) : BasePlanViewModel() {

    class ViewModelFactory(
        private val planItemId: String?,
        private val taskCode: String,
        private val questionNaireId: Int,
        private val questionId: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            IDTCameraViewModel(planItemId, taskCode, questionNaireId, questionId) as T
    }

    /** The photos of the current group, and the map cell to stand on (null: the last photo's). */
    data class PhotoData(val photos: List<IDTPhoto>, val x2: Int?, val y2: Int?)

    /** The tags to choose for a new group, and the groups there are already. */
    data class TagsSelectData(val tags: MutableList<SaleContent>, val groupIds: List<VisitPlanManager.GroupId>)

    data class GroupIdData(val groupIds: List<VisitPlanManager.GroupId>, val curGroup: Int)

    data class CurGroupTagsData(val item: PhotoAnswer.Item, val saleContents: MutableList<SaleContent>)

    /** A stitching result (PhotoStitchingManager's codes), or 1 while the stitcher works. */
    data class ResultInfo(val code: Int, val path: String = "")

    val storeLive = MutableLiveData<IDTStore>()
    val photoDataLive = MutableLiveData<PhotoData>()
    val saleContentsLive = MutableLiveData<MutableList<SaleContent>>()
    val tagsSelectLive = MutableLiveData<TagsSelectData>()
    val groupIdDataLive = MutableLiveData<GroupIdData>()
    val cameraResultLive = MutableLiveData<PhotoQuestionConfig>()
    /** Whether a picture may be taken now (the group is ready and no photo is being saved). */
    val captureEnabledLive = MutableLiveData<Boolean>()
    val userGuideLiveData = MutableLiveData<Int>()
    val curGroupTagsLive = MutableLiveData<CurGroupTagsData>()
    /** Set when the question's groups carry sale tags (their chips take the top of the screen). */
    val hasSaleLive = MutableLiveData<Boolean>()
    val resultCodeLive = MutableLiveData<PhotoErrorDetector.DetectResultInfo>()
    val loadingLive = MutableLiveData<ResultInfo>()
    /** Set when the user switches the group's mode: true for stitching, false for the map. */
    val progressLive = MutableLiveData<Boolean>()
    val stitchingPhotoViewableLive = MutableLiveData<Boolean>()
    val stitchingModeLive = MutableLiveData<StitchingMode>()
    /** Whether the mode switch is offered. */
    val shootModeLive = MutableLiveData<Boolean>()
    /** False while a photo is being saved or removed. */
    val savingLive = MutableLiveData<Boolean>()
    /** Whether the group tabs and the next-group button show. */
    val groupControlsVisibleLive = MutableLiveData<Boolean>()

    private val planItemId = planItemId ?: ""
    private val shootModeController = PhotoShootModeController()
    private val stitchingManager = PhotoStitchingManager(planRepository, userSettingController, shootModeController)
    private val configLoader = PhotoQuestionConfigLoader(planRepository, userSettingController,
            this.planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE)
    private val detector by lazy { ImageDetector(IDTShelfLib.application) }
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    private var store: IDTStore? = null
    private var sceneId = 0
    private var saleContents = mutableListOf<SaleContent>()
    @Volatile private var curGroup = -1
    /** The group the next chosen tags go to. */
    private var pendingGroup = 1
    @Volatile private var mode = StitchingMode.MAP
    private var photos = listOf<IDTPhoto>()
    private var config: PhotoQuestionConfig? = null
    /** Shots refused for their angle, per map cell of the current group. */
    private val retakes = HashMap<String, Int>()

    private fun <T> MutableLiveData<T>.show(value: T) {
        main.post { this.value = value }
    }

    private fun work(block: () -> Unit) {
        worker.execute {
            try {
                block()
            } catch (e: Throwable) {
                Timber.e(e)
                exceptionLiveData.postValue(IDTException("-1", e.message ?: ""))
                savingLive.show(true)
                captureEnabledLive.show(true)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        worker.shutdown()
    }

    fun getCameraConfig() = stitchingManager.getCameraConfig()

    /** Loads the question and its groups: opens the first group with an error, else the last. */
    fun initData() = work {
        store = planRepository.getPlanItemStore(planItemId)
        val field = planRepository.getQuestion(questionNaireId, questionId, QUESTION_TYPE).getFileds(PhotoField::class.java)
        sceneId = field.sceneId
        saleContents = if (field.saleConfig) field.getSaleContent().toMutableList() else mutableListOf()
        if (saleContents.isNotEmpty()) hasSaleLive.show(true)
        groupControlsVisibleLive.show(true)
        val groups = planRepository.getGroupIds(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE)
        if (groups.isEmpty()) {
            curGroup = -1
            pendingGroup = 1
            if (saleContents.isNotEmpty()) tagsSelectLive.show(TagsSelectData(saleContents, groups)) else createGroup(HashMap())
        } else {
            loadGroup((groups.firstOrNull { it.errorGourpId != -1 } ?: groups.last()).gourpId)
            groupIdDataLive.show(GroupIdData(groups, curGroup))
        }
    }

    /** Starts the camera again with the store's picture size, once a group is open. */
    fun publishStore() {
        store?.let { if (curGroup != -1) storeLive.value = it }
    }

    /** The chosen tags make the pending group (or retag an untagged one). */
    fun filterBySaleTags(selectedTags: HashMap<String, HashSet<SaleContent.Value>>) = work { createGroup(selectedTags) }

    /** The question's scene is not in this store: the question is answered with no photo. */
    fun onNoScene() = work {
        planRepository.insertEmptyAnswer(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE)
        submitResult.postValue(SubmitResult("0"))
    }

    /** The group and its photos go; the screen then opens on the groups left. */
    fun removeGroup(groupId: Int) {
        work {
            val removed = planRepository.getPhotoList(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, groupId)
            planRepository.removePhotoGroup(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, groupId)
            removed.forEach { deleteFiles(it) }
            curGroup = -1
        }
        initData()
    }

    fun switchGroup(groupId: Int) {
        if (groupId != curGroup) work { loadGroup(groupId) }
    }

    fun moveToNextGroup() = work {
        val groups = planRepository.getGroupIds(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE)
        pendingGroup = (groups.map { it.gourpId }.maxOrNull() ?: 0) + 1
        if (saleContents.isNotEmpty()) tagsSelectLive.show(TagsSelectData(saleContents, groups)) else createGroup(HashMap())
    }

    /** Whether switching the mode asks first: the first switch to stitching does. */
    fun canStitch() = mode == StitchingMode.MAP && shootModeController.isFirstSwitchStitching()

    /** Switches the current group between the map and stitching; its photos are stitched anew. */
    fun toggleShootMode() = work {
        val next = if (mode == StitchingMode.MAP) StitchingMode.STITCHING else StitchingMode.MAP
        shootModeController.setShootMode(next, groupKey())
        mode = next
        stitchingManager.reset()
        if (next == StitchingMode.MAP) {
            planRepository.clearPhotoGroupStitching(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, curGroup)
        }
        progressLive.show(next == StitchingMode.STITCHING)
        stitchingPhotoViewableLive.show(false)
        if (next != StitchingMode.MAP && photos.isNotEmpty()) stitch(null)
    }

    fun onCameraGuideDismissed() {
        userSettingController.setCameraUserGuideShown(true, shelfId(), 0)
    }

    /** Shows the overlap guide of a cell, the first three times the user comes back to one. */
    fun updateGroupPrompt(x: Int, y: Int) {
        if (!userSettingController.isCameraUserGuideShown(shelfId(), 1)) userGuideLiveData.value = guideMode(x, y)
    }

    fun onStitchingChanged(torchOn: Boolean) {
        ShelfAnalyticsLogger.logShutterClick(torchOn, configLoader.photoDetector.detectInfoList)
    }

    fun isRetakeExceeded(x: Int, y: Int) = synchronized(retakes) { (retakes["$x,$y"] ?: 0) >= MAX_ANGLE_RETAKES }

    fun incrementRetake(x: Int, y: Int) {
        synchronized(retakes) { retakes["$x,$y"] = (retakes["$x,$y"] ?: 0) + 1 }
    }

    /** Retake: the photo goes, and the map stands on its empty cell for the new one. */
    fun removePhoto(photo: IDTPhoto) = work {
        ShelfAnalyticsLogger.logRetakeClick(photo)
        dropPhoto(photo, photo.x, photo.y)
    }

    /** Delete: the photo goes, and the map stands on the last photo. */
    fun deletePhoto(photo: IDTPhoto) = work { dropPhoto(photo, null, null) }

    /** Goes on to the cell after the last photo taken. */
    fun moveToAdjacentPhoto() = work {
        val last = photos.maxByOrNull { it.time }
        if (last == null) photoDataLive.show(PhotoData(photos, 1, 1))
        else next(last.x, last.y).let { photoDataLive.show(PhotoData(photos, it.first, it.second)) }
    }

    /** Submits the photo question (and, as the settings say, its task). */
    fun startCamera(activity: Activity) = submit(activity, planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE)

    /**
     * A picture was taken at cell (x, y): it is checked, saved with its preview, stitched in
     * stitching mode and put in the current group (in place of any photo at that cell). The map
     * stays on it, to be kept (next), retaken or deleted.
     */
    fun onPhotoTaken(jpeg: ByteArray, rotation: Int, x: Int, y: Int, roll: Int, pitch: Int) {
        captureEnabledLive.value = false
        savingLive.value = false
        work {
            val bitmap = BitmapUtils.rotateBitmap(BitmapUtils.decodeBitmap(jpeg), BitmapUtils.getExifRotation(jpeg))
            val error = detect(bitmap)
            if (error != null) {
                resultCodeLive.show(error)
            } else {
                val photo = savePhoto(bitmap, rotation, x, y, roll, pitch)
                ShelfAnalyticsLogger.logPhotoTaken(photo.md5)
                photoDataLive.show(PhotoData(photos, x, y))
            }
            savingLive.show(true)
            captureEnabledLive.show(true)
        }
    }

    /** The detection rules of the group that the picture breaks, if any: blur first, then the classifier's. */
    private fun detect(bitmap: Bitmap): PhotoErrorDetector.DetectResultInfo? {
        val detector = configLoader.photoDetector
        if (detector.hasCodeOneError() && !PhotoUtils.isSharp(PhotoUtils.measureClarity(bitmap))) {
            return PhotoErrorDetector.DetectResultInfo("1")
        }
        val result = this.detector.detect(bitmap) ?: return null
        return detector.buildDetectResultInfo(result).takeIf { it.code != "0" }
    }

    private fun savePhoto(bitmap: Bitmap, rotation: Int, x: Int, y: Int, roll: Int, pitch: Int): IDTPhoto {
        val location = LocationProvider.instance
        val photo = IDTPhoto(UuidGenerator.randomId(), planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE,
                curGroup, "${System.currentTimeMillis()}.jpg", x, y,
                latitude = location.getLatitude()?.toDoubleOrNull(), longitude = location.getLongitude()?.toDoubleOrNull(),
                verticalDegree = pitch, horizontalDegree = roll, orientation = rotation)
        val dir = photo.getBasePath()
        check(PhotoUtils.saveJpeg(bitmap, dir, photo.name, 90)) { "photo not saved" }
        PhotoUtils.saveJpeg(Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.width / 4), Math.max(1, bitmap.height / 4), true),
                dir, photo.getPreName(), 80)
        photo.md5 = MD5Util.getFileMD5(photo.getPath())
        val tags = planRepository.getPhotoGroupItem(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, curGroup)?.selectedTags
        planRepository.savePhotoAnswer(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, curGroup, tags ?: HashMap())
        // The stitcher takes the new photo before it joins the group's rows.
        if (mode != StitchingMode.MAP) stitch(photo)
        val replaced = photos.firstOrNull { it.x == x && it.y == y }
        BashoDatabase.getInstance().photoDao().savePhoto(photo)
        replaced?.let { deleteFiles(it) }
        photos = groupPhotos()
        return photo
    }

    private fun dropPhoto(photo: IDTPhoto, x: Int?, y: Int?) {
        savingLive.show(false)
        BashoDatabase.getInstance().photoDao().deletePhotos(photo)
        deleteFiles(photo)
        photos = groupPhotos()
        photoDataLive.show(PhotoData(photos, x, y))
        if (mode != StitchingMode.MAP) {
            stitchingManager.reset()
            stitch(null)
        }
        savingLive.show(true)
    }

    private fun stitch(newPhoto: IDTPhoto?) {
        loadingLive.show(ResultInfo(1))
        val result = stitchingManager.stitchPhotos(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, curGroup, newPhoto)
        if (result.code != 0 && result.code != -10 && newPhoto != null) {
            ShelfAnalyticsLogger.logSpliceFailed(planItemId, taskCode, questionNaireId, QUESTION_TYPE, questionId, curGroup,
                    newPhoto.md5, photos.map { it.md5 })
            if (containerizationController.getGlobalConfig().storePlanItem.canUploadStitchingErrorImage) {
                ErrorPhotoUploader.cacheAndUpload(newPhoto.getPath())
            }
        }
        loadingLive.show(ResultInfo(result.code, result.path))
    }

    private fun createGroup(tags: HashMap<String, HashSet<SaleContent.Value>>) {
        planRepository.savePhotoAnswer(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, pendingGroup, tags)
        loadGroup(pendingGroup)
        groupIdDataLive.show(GroupIdData(planRepository.getGroupIds(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE), curGroup))
    }

    private fun loadGroup(groupId: Int) {
        curGroup = groupId
        synchronized(retakes) { retakes.clear() }
        stitchingManager.reset()
        val item = planRepository.getPhotoGroupItem(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, groupId)
        configLoader.photoDetector.detectGroup(IDTPhotoGroupInfo(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, groupId), sceneId)
        val switchable = isStitchingAllowed() && getCameraConfig()?.shootMode?.isOpen() == true
        mode = groupMode()
        config = configLoader.buildConfig(mode != StitchingMode.MAP)
        photos = groupPhotos()
        cameraResultLive.show(config!!)
        stitchingModeLive.show(mode)
        stitchingPhotoViewableLive.show(mode == StitchingMode.MAPSTITCHING)
        shootModeLive.show(switchable)
        photoDataLive.show(PhotoData(photos, if (photos.isEmpty()) 1 else null, if (photos.isEmpty()) 1 else null))
        if (item != null && saleContents.isNotEmpty()) {
            if (item.selectedTags.isEmpty()) {
                pendingGroup = groupId
                saleContentsLive.show(saleContents)
            } else {
                curGroupTagsLive.show(CurGroupTagsData(item, saleContents))
            }
        }
        savingLive.show(true)
        captureEnabledLive.show(true)
        if (!userSettingController.isCameraUserGuideShown(shelfId())) userGuideLiveData.show(guideMode(1, 1))
        if (mode != StitchingMode.MAP && photos.isNotEmpty()) stitch(null)
    }

    /** Stitching needs the user's switch, a shelf the config stitches and a question it doesn't leave out. */
    private fun isStitchingAllowed(): Boolean {
        val storePlanItem = containerizationController.getGlobalConfig().storePlanItem
        val shelf = configLoader.photoDetector.shelf
        return userSettingController.isPhotoStitchingOpen && shelf != null
                && storePlanItem.stitchingShelfs.contains(shelf.id.toString())
                && !storePlanItem.noStitchingQuestions.contains(questionId)
    }

    /** The group's mode: the one the user chose for it, else the config's default. */
    private fun groupMode(): StitchingMode {
        if (!isStitchingAllowed()) return StitchingMode.MAP
        val chosen = shootModeController.getShootMode(groupKey())
        val mode = if (chosen != StitchingMode.NONE) chosen
                else StitchingMode.NONE.fromLabel(getCameraConfig()?.shootMode?.defaultMode ?: "")
        return if (mode == StitchingMode.NONE) StitchingMode.MAP else mode
    }

    /** The cell after (x, y): down the column as far as the question's rows go, then the next column's top. */
    private fun next(x: Int, y: Int): Pair<Int, Int> {
        val rows = config?.puzzleSegment?.takeIf { it > 0 && mode == StitchingMode.MAP } ?: 1
        return if (y < rows) Pair(x, y + 1) else Pair(x + 1, 1)
    }

    /** Which overlap bands the guide shows for a cell: those towards the photos beside and above it. */
    private fun guideMode(x: Int, y: Int): Int {
        val top = y > 1
        val left = x > 1 || photos.any { it.x < x }
        val right = photos.any { it.x > x && it.y == y }
        return when {
            top && left && right -> 4
            left && right && !top -> 5
            config?.disableTopBottomScroll == true -> 5
            else -> 3
        }
    }

    private fun shelfId() = configLoader.photoDetector.shelf?.id ?: sceneId

    /** The key the group's mode is kept under (the same as PhotoStitchingManager's). */
    private fun groupKey() = "$planItemId$taskCode$questionNaireId$questionId$QUESTION_TYPE$curGroup"

    private fun groupPhotos() = planRepository.getPhotoList(planItemId, taskCode, questionNaireId, questionId, QUESTION_TYPE, curGroup)

    private fun deleteFiles(photo: IDTPhoto) {
        photo.getPath().delete()
        photo.getPrePath().delete()
    }

    companion object {
        /** Photo questions are of type 2. */
        const val QUESTION_TYPE = 2
        /** Shots refused for their angle at one cell before a picture is taken anyway. */
        const val MAX_ANGLE_RETAKES = 3
    }
}
