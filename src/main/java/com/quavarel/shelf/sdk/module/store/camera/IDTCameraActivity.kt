/*
 * Runs the camera screen for shelf photos. It builds an IDTCameraViewModel from the intent extras
 * and wires each LiveData it exposes to views, dialogs and toasts. Taps, swipes and camera
 * callbacks call view-model methods, the view model publishes new state, and the observers redraw
 * the group tabs, tag chips, stitching preview and shutter. Shutter state is written from three
 * places: setCaptureEnabled, the degree callback and the captureEnabledLive observer. All
 * observers are registered before initData runs and before camera permission is requested, and a
 * denied permission closes the screen.
 */
package com.quavarel.shelf.sdk.module.store.camera

import timber.log.Timber
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.cameraview.IDTCameraGestureListener
import com.quavarel.shelf.cameraview.IDTCameraListener
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseDeeplinkCallbackActivity
import com.quavarel.shelf.sdk.bean.plan.answer.PhotoAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.bean.question.PhotoField.SaleContent
import com.quavarel.shelf.sdk.listener.ButtonClickListener
import com.quavarel.shelf.sdk.dialog.BottomConfirmDialog
import com.quavarel.shelf.sdk.dialog.BottomConfirmWithCheckBoxDialog
import com.quavarel.shelf.sdk.dialog.BottomSingleDialog
import com.quavarel.shelf.sdk.dialog.LoadingDialog
import com.quavarel.shelf.sdk.dialog.StitchingGuideDialog
import com.quavarel.shelf.sdk.dialog.tagsselect.BaseTagsSelectDialog
import com.quavarel.shelf.sdk.dialog.tagsselect.BashoTagsSelectDialog
import com.quavarel.shelf.sdk.dialog.tagsselect.SimpleTagsSelectDialog
import com.quavarel.shelf.sdk.logic.PhotoShootModeController.StitchingMode
import com.quavarel.shelf.sdk.module.BashoImagePreviewActivity
import com.quavarel.shelf.sdk.module.home.config.ContainerizationConfig
import com.quavarel.shelf.sdk.module.store.BasePlanViewModel
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import com.quavarel.shelf.sdk.tool.PermissionHelper
import com.quavarel.shelf.sdk.widget.BashoTagView
import com.quavarel.shelf.sdk.widget.IDTCameraMapView
import com.jakewharton.rxbinding2.view.RxView
import com.otaliastudios.cameraview.Facing
import com.otaliastudios.cameraview.Flash
import com.otaliastudios.cameraview.Grid
import kotlinx.android.synthetic.main.idt_activity_camera.*
import me.dalvavan.common.image.GlideApp
import me.dalvavan.common.showCenterToast
import me.dalvavan.common.util.ScreenUtils
import me.dalvavan.common.widget.PressButton
import me.dalvavan.common.widget.ViewTooltip
import org.jetbrains.anko.imageResource
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * Opened through ARouter by the path "/store/camera". onCreate reads the extras planItemId,
 * taskCode, questionNaireId and questionId.
 */
@Route(path = "/store/camera")
class IDTCameraActivity : BaseDeeplinkCallbackActivity() {

    /**
     * Assigned in onCreate after initView has run. The listeners installed by initView read it
     * only when they fire, and by then onCreate has finished.
     */
    private lateinit var idtCameraViewModel: IDTCameraViewModel
    /**
     * Order matters here. The layout is set first so the synthetic view references resolve. Then
     * come the listeners, the view model and every observer, and only after that initData and the
     * permission request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.idt_activity_camera)

        // Only installs listeners on the views. No listener reads the view model while it is being
        // installed.
        initView()

        // The extra may hold any type and is turned into its string form. The value is null when
        // the extra is missing.
        val planItemId = intent.extras?.get("planItemId")?.toString()
        // A missing taskCode becomes the string "0". A missing questionNaireId or questionId is
        // passed as 0.
        idtCameraViewModel = getViewModel(
            IDTCameraViewModel::class.java,
            IDTCameraViewModel.ViewModelFactory(
                planItemId,
                intent.getIntExtra("taskCode", 0).toString(),
                intent.getIntExtra("questionNaireId", 0),
                intent.getIntExtra("questionId", 0)
            )
        )

        // Passes the store's pixelSetting to the camera's picture selector. A null store is
        // ignored.
        idtCameraViewModel.storeLive.observe(this, Observer<IDTStore> { store ->
            store?.apply {
                idtCameraView.setPictureSelector(pixelSetting)
            }
        })

        // Assumes a non-null value; a null emission would throw at the !! operator.
        idtCameraViewModel.photoDataLive.observe(this, Observer<IDTCameraViewModel.PhotoData> {
            imageAssistLayout.setPhotos(it!!.photos, it.x2, it.y2)
        })

        // A sale-content list opens the tag dialog with no answer item. isSelected defaults to
        // false, so the dialog gets the "select" title and cannot be closed with the close
        // control.
        idtCameraViewModel.saleContentsLive.observe(this, Observer<MutableList<SaleContent>> {
            showTagDialog(it!!, null)
        })

        // Each tag-selection payload opens the shoot dialog, which decides between shooting and
        // reloading or no-scene handling.
        idtCameraViewModel.tagsSelectLive.observe(this, Observer<IDTCameraViewModel.TagsSelectData> {
            showShootDialog(it!!)
        })

        // Rebuilds the group tabs. Example: groupIds with gourpId 7 and 9 and curGroup 9 give tabs
        // "第1组" and "第2组", and the second is selected 100 ms later. If curGroup is 5, which is not
        // in the list, the observer returns early and the old tabs stay as they are.
        idtCameraViewModel.groupIdDataLive.observe(this, Observer<IDTCameraViewModel.GroupIdData> {
            it!!.apply {
                //当前分组不在groupIds中就不更新
                if (groupIds.all { it.gourpId != curGroup }) {
                    return@Observer
                }

                // The old listener is removed before the tabs are removed and added again.
                // Otherwise the selection changes these calls cause would reach it and call
                // switchGroup with the old groupIds.
                tabLayout.clearOnTabSelectedListeners()
                tabLayout.removeAllTabs()
                Timber.d("groupIds:$groupIds")
                var curTab: TabLayout.Tab? = null
                groupIds.forEachIndexed { index, groupInfo ->
                    Timber.d("index:$index,groupId:${groupInfo.gourpId},errorGroupId:${groupInfo.errorGourpId}")
                    val tab = tabLayout.newTab()
                    // Tab labels use the 1-based index, not the group id.
                    tab.text = "第${index + 1}组"
                    tabLayout.addTab(tab)
                    if (curGroup == groupInfo.gourpId) {
                        curTab = tab
                    }
                }

                // The loop below casts each tab's customView parent to View, and that cast throws
                // if a tab has no custom view. So the loop runs only after this call.
                tabLayout.useCameraGroupTabs()

                // An errorGourpId of -1 leaves the tab as it is. Any other value paints the tab's
                // container with the error background.
                groupIds.forEachIndexed { index, groupInfo ->
                    if (groupInfo.errorGourpId != -1)
                        (tabLayout.getTabAt(index)?.customView?.parent as View).setBackground(
                            ContextCompat.getDrawable(
                                this@IDTCameraActivity, R.drawable.basho_bg_error_tab
                            )
                        )
                }

                // The select call is posted 100 ms later, so it runs after the listener below is
                // attached and reaches switchGroup. If curTab is the first tab, addTab has already
                // selected it, so select() only fires onTabReselected. That callback is empty, so
                // switchGroup is not called.
                Handler(Looper.getMainLooper()).postDelayed({ curTab?.select() }, 100)
                // Only the current group's tab shows the delete icon. Tapping that tab opens a
                // tooltip, and tapping the tooltip deletes the group.
                curTab?.apply {
                    customView?.apply {
                        findViewById<View>(R.id.ivDelete)?.visibility = View.VISIBLE
                    }
                    customView?.setOnClickListener {

                            // Declared before it is assigned so the click handler inside onDisplay
                            // can close the tooltip it belongs to.
                            var tooltip: ViewTooltip? = null
                            tooltip =
                                    ViewTooltip.on(this@IDTCameraActivity, it)
                                        .autoHide(true, 3000)
                                         .clickToHide(true).align(ViewTooltip.ALIGN.CENTER).position(
                                                ViewTooltip.Position.TOP
                                            )
                                        .text(getString(R.string.basho_camera_delete_group))
                                        .textColor(Color.WHITE)
                                        .color(ContextCompat.getColor(this@IDTCameraActivity, R.color.danger))
                                        .corner(10).textSize(2, 12F)
                                        .border(0, 0F)
                                        .arrowWidth(15)
                                        .arrowHeight(15)
                                        .distanceWithView(ScreenUtils.dp2px(this@IDTCameraActivity, 8).toInt())
                                        .onDisplay(object : ViewTooltip.ListenerDisplay {
                                            // Inside curTab.apply, position is the current tab's
                                            // index. So the group removed is the one at that index
                                            // in groupIds, which is curGroup.
                                            override fun onDisplay(view: View?) {
                                                view?.setOnClickListener {
                                                    idtCameraViewModel.removeGroup(groupIds.get(position).gourpId)
                                                    tooltip?.close()
                                                }
                                            }
                                        })
                            tooltip?.show()

                    }
                }
                // Leaving a tab hides its delete icon. Selecting a tab switches the view model to
                // that tab's group id.
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        if (null != tab.customView)
                            tab.customView!!.findViewById<View>(R.id.ivDelete)?.visibility = View.GONE
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // A tab that is not attached reports position -1. The guard keeps
                        // groupIds.get from being called with -1.
                        if (tab.position < 0) return
                        idtCameraViewModel.switchGroup(groupIds.get(tab.position).gourpId)
                    }
                })
            }
        })

        idtCameraViewModel.submitResult.observe(this, Observer<BasePlanViewModel.SubmitResult> {
            // Code "0" means the submit succeeded and the screen closes. Any other result shows
            // its message, or the text "null" when there is none.
            if (it?.code == "0") {
                finish()
            } else {
                showCenterToast(it?.message ?: "null")
            }
        })

        // Applies the question's camera settings: overlap assist, a 3x3 grid or no grid, local and
        // server degree detection, and whether vertical scrolling is blocked. A null config
        // changes nothing.
        idtCameraViewModel.cameraResultLive.observe(this, Observer<PhotoQuestionConfig> {
            if (null == it) return@Observer
            imageAssistLayout.setEnabled(it!!.assistOverlap)
            if (it.assistGrid) {
                idtCameraView.setGrid(Grid.DRAW_3X3)
            } else {
                idtCameraView.setGrid(Grid.OFF)
            }
            Timber.d("localEnable=${it.degreeDetectInfo.localEnable},serverEnable=${it.degreeDetectInfo.serverEnable}")
            idtCameraView.enableDegreeDetect(
                it.degreeDetectInfo.localEnable,
                it.degreeDetectInfo.serverEnable
            )
            idtCameraView.disableTopBottomScroll = it.disableTopBottomScroll
        })

        // When capture is re-enabled, the store is published before the shutter is enabled. A
        // false or null value disables the shutter and face switch and tints the shutter with the
        // hint colour.
        idtCameraViewModel.captureEnabledLive.observe(this, Observer<Boolean> {
            if (it == true)idtCameraViewModel.publishStore()
            setCaptureEnabled(it==true)

        })

        // Shows the guide overlay in the emitted mode. 100 ms later it hides the retake, delete
        // and guide buttons, which also overrides any visibility the map listener set in the
        // meantime.
        idtCameraViewModel.userGuideLiveData.observe(this, Observer<Int> {
            Timber.d("userGuideLiveData:$it")
            it?.apply {
                cameraGuideView.visibility = View.VISIBLE
                cameraGuideView.setMode(this)
                // Handler() binds to the looper of the calling thread, which here is the main
                // thread.
                Handler().postDelayed(Runnable {

                    btnRetakePhoto.visibility = View.GONE
                    btnDeletePhoto.visibility = View.GONE
                    btnTakePhotoGuide.visibility = View.GONE
                }, 100)

                cameraGuideView.setOnClickListener { dismissCameraGuide() }
            }
        })

        // Flattens every selected tag name across all keys into one list. It then shows at most
        // three chips: two tag names, then a "more" chip.
        idtCameraViewModel.curGroupTagsLive.observe(this, Observer<IDTCameraViewModel.CurGroupTagsData> { data ->
            llSelectedTags.removeAllViews()
            val tags = mutableListOf<String>()
            data!!.item.selectedTags.keys.forEach { key ->
                val hashSet = data.item.selectedTags.get(key)

                hashSet?.forEach {
                    tags.add(it.name)
                }
            }

            // Example: tags A, Beverages, C and D give the chips "A", "Bever..." and the more
            // text. D is skipped. A tag view is created on each pass, but it is added only for
            // indices 0 to 2.
            tags.forEachIndexed { index, value ->
                val tagView = BashoTagView(this)
                var tag = value

                // Returning from the lambda acts as continue, so indices 3 and above add no chip.
                if (index > 2) {
                    return@forEachIndexed
                }

                // Names longer than five characters are cut to five and marked with "...". For
                // example, "Beverages" becomes "Bever...".
                if (tag.length > 5) tag = tag.substring(0, 5) + "..."
                tagView.text = tag

                tagView.isChecked = true

                tagView.isClickable = false
                llSelectedTags.addView(tagView)
                // The third chip always shows the more text, even when there are exactly three
                // tags.
                if (index == 2) {
                    tagView.text = getString(R.string.basho_camera_tag_more)
                }
            }

            // Tapping the chip row reopens the tag dialog with isSelected true. That gives it the
            // "selected" title and makes it closeable.
            llSelectedTags.setOnClickListener {
                showTagDialog(data.saleContents, data.item, true)
            }
        })

        // Any emission hides the top mask; the Boolean value itself is not read.
        idtCameraViewModel.hasSaleLive.observe(this, Observer<Boolean> {
            imageAssistLayout.topMaskView?.visibility = View.GONE
        })

        idtCameraViewModel.exceptionLiveData.observe(this, Observer<IDTException> {
            showCenterToast(it!!.msg)
        })

        // Codes "1" to "4" each map to one failure message and a toast. Any other code, or a null
        // value, gives no toast but is still logged with an empty message.
        idtCameraViewModel.resultCodeLive.observe(this, Observer<PhotoErrorDetector.DetectResultInfo> {
            var msg = ""
            when (it?.code) {
                "1" -> {
                    msg = getString(R.string.basho_camera_photo_error_blur)
                    showCenterToast("" + getString(R.string.basho_camera_photo_error_blur))
                }
                "2" -> {
                    msg = getString(R.string.basho_camera_photo_error_remake)
                    showCenterToast("" + getString(R.string.basho_camera_photo_error_remake))
                }
                "3" -> {
                    msg = getString(R.string.basho_camera_photo_error_tilt)
                    showCenterToast("" + getString(R.string.basho_camera_photo_error_tilt))
                }

                "4" -> {
                    msg = getString(R.string.basho_camera_photo_error_unscene)
                    showCenterToast("" + getString(R.string.basho_camera_photo_error_unscene))
                }
            }

            // The failure log records whether the torch was on at the time.
            ShelfAnalyticsLogger.logPhotoFailed(idtCameraView.camera?.flash == Flash.TORCH, msg)
        })

        // These dialogs are created once per onCreate and reused by the observers below, so
        // repeated events act on the same instances.
        val loadingDialog = LoadingDialog(this, getString(R.string.basho_camera_stitching_loadingDialog_desc))

        val faildDialog = BottomConfirmWithCheckBoxDialog(this, 1)

        val stitchingFailedDialog = BottomSingleDialog(this)

        val guideDialog = BottomConfirmDialog(this, 1)

        faildDialog.setCanceledOnTouchOutside(false)
        faildDialog.cancelable = false
        // The stitching-failure dialog cannot be dismissed by touching outside it or by a close
        // control, so it is left through its confirm button.
        stitchingFailedDialog.setCanceledOnTouchOutside(false)
        stitchingFailedDialog.closable = false
        guideDialog.setCanceledOnTouchOutside(false)
        guideDialog.cancelable = false


        // Codes from the stitching pipeline. 1 shows the blocking loader. -1, -3 and -9 hide it
        // and show the failure toast. -2 offers a switch to map mode. -8 also bounces the guide
        // icon. -10 clears the preview without a toast. 0 shows the stitched image. Any other
        // code, including a null value, is only logged.
        idtCameraViewModel.loadingLive.observe(this, Observer<IDTCameraViewModel.ResultInfo> { info ->
            Timber.d(info.toString())
            if (info?.code == 1) {
                loadingDialog.setCancelable(false)
                loadingDialog.show()
            } else if (info?.code == -1) {
                loadingDialog.dismiss()
                showCenterToast(getString(R.string.basho_camera_stitching_faild_message))

            } else if (info?.code == -2) {
                loadingDialog.dismiss()
                // The isShowing check stops the one shared dialog from being set up and shown
                // again while it is already open.
                if (!stitchingFailedDialog.isShowing) {
                    stitchingFailedDialog.apply {
                        title = getString(R.string.basho_camera_stitching_faildDialog_title)
                        content = getString(R.string.basho_camera_stitching_faildDialog_content)
                        confirmText = "切换地图模式"
                        // Confirming calls toggleShootMode. The confirm text names a switch to map
                        // mode.
                        listener = object : ButtonClickListener {
                            override fun onConfirmClick(view: View) {
                                idtCameraViewModel.toggleShootMode()
                            }
                        }
                        show()
                    }
                }
            } else if (info?.code == -3) {
                loadingDialog.dismiss()
                showCenterToast(getString(R.string.basho_camera_stitching_faild_message))
            } else if (info?.code == -8) {
                loadingDialog.dismiss()
                // Moves the guide icon from 0 up 10 dp and back to 0 over 800 ms, with a bounce,
                // once.
                ObjectAnimator.ofFloat(
                    ivCameraUserGuide,
                    "translationY",
                    0f,
                    -ScreenUtils.dp2px(this@IDTCameraActivity, 10),
                    0f
                ).apply {
                    interpolator = BounceInterpolator()
                    duration = (8 * 100).toLong()
                    repeatCount = 0
                }.start()
                showCenterToast(getString(R.string.basho_camera_stitching_faild_message))
            } else if (info?.code == -9) {
                loadingDialog.dismiss()
                showCenterToast(getString(R.string.basho_camera_stitching_faild_message))
            } else if (info?.code == -10) {
                // Clears the stitched preview and hides the view button while the loader closes.
                btnViewStitchingPhoto.visibility = TextView.GONE
                ivStitchingResult.setImageResource(0)
                loadingDialog.dismiss()
            } else if (info?.code == 0) {
                loadingDialog.dismiss()
                // Loads the stitched file, resized to the screen width. Tapping the preview or the
                // view button opens the same path full screen.
                GlideApp.with(this).load(File(info!!.path))
                    .override(ScreenUtils.getScreenWidth(this))
                    .into(ivStitchingResult)

                ivStitchingResult.setOnClickListener {
                    BashoImagePreviewActivity.launch(this, info.path)
                }

                // The button's tag is the viewable flag written by stitchingPhotoViewableLive.
                // Only the Int 1 shows the button. A tag of 0 or null leaves the current
                // visibility unchanged.
                if (btnViewStitchingPhoto.tag is Int && 1 == btnViewStitchingPhoto.tag) btnViewStitchingPhoto.visibility = TextView.VISIBLE
                btnViewStitchingPhoto.setOnClickListener {
                    BashoImagePreviewActivity.launch(this, info.path)
                }
            }
        })


        // true gives the same layout as StitchingMode.STITCHING, and false the same as
        // StitchingMode.MAP, except that the view button is left as it is.
        idtCameraViewModel.progressLive.observe(this, Observer<Boolean> {
            if (it == true) {
                // The stitching layouts use crop ratio 0.4 and the map layout uses 0.2.
                imageAssistLayout.setCropRatio(0.4f)
                ivStitchingResult.visibility = ImageView.VISIBLE
                cameraPhotoMapView.visibility = View.GONE
                cameraPhotoMapView.setInStitchingMode(true)
                ivStitchingResult.setImageResource(0)
                ivCameraUserGuide.visibility = ImageView.VISIBLE
                ivCameraUserGuide.setOnClickListener {
                    StitchingGuideDialog(this@IDTCameraActivity).show()
                }
            } else {
                imageAssistLayout.setCropRatio(0.2f)
                ivStitchingResult.visibility = ImageView.GONE
                cameraPhotoMapView.visibility = View.VISIBLE
                cameraPhotoMapView.setInStitchingMode(false)
                ivCameraUserGuide.visibility = ImageView.GONE
            }
        })

        // Stores the flag on the button instead of showing it. The button appears only once a
        // stitched result with code 0 arrives.
        idtCameraViewModel.stitchingPhotoViewableLive.observe(this, Observer<Boolean> {
            btnViewStitchingPhoto.tag = if (it == true) 1 else 0
        })

        // Every mode change hides the view button first. NONE changes nothing else.
        idtCameraViewModel.stitchingModeLive.observe(this, Observer<StitchingMode> {
            if (it == null) return@Observer
            btnViewStitchingPhoto.visibility = TextView.GONE
            when (it) {
                StitchingMode.STITCHING -> {
                    imageAssistLayout.setCropRatio(0.4f)
                    ivStitchingResult.visibility = ImageView.VISIBLE
                    cameraPhotoMapView.visibility = View.GONE
                    cameraPhotoMapView.setInStitchingMode(true)
                    ivStitchingResult.setImageResource(0)
                    ivCameraUserGuide.visibility = ImageView.VISIBLE
                    ivCameraUserGuide.setOnClickListener {
                        StitchingGuideDialog(this@IDTCameraActivity).show()
                    }
                }
                // Map-stitching keeps the map visible in stitching mode and shows no result image.
                StitchingMode.MAPSTITCHING -> {
                    imageAssistLayout.setCropRatio(0.4f)
                    ivStitchingResult.visibility = ImageView.GONE
                    cameraPhotoMapView.visibility = View.VISIBLE
                    cameraPhotoMapView.setInStitchingMode(true)
                    ivCameraUserGuide.visibility = ImageView.VISIBLE
                    ivCameraUserGuide.setOnClickListener {
                        StitchingGuideDialog(this@IDTCameraActivity).show()
                    }
                }
                StitchingMode.MAP -> {
                    imageAssistLayout.setCropRatio(0.2f)
                    ivStitchingResult.visibility = ImageView.GONE
                    cameraPhotoMapView.visibility = View.VISIBLE
                    cameraPhotoMapView.setInStitchingMode(false)
                    ivCameraUserGuide.visibility = ImageView.GONE
                }
                StitchingMode.NONE -> {}
            }
        })

        // Shows the mode-switch button only when the value is true.
        idtCameraViewModel.shootModeLive.observe(this, Observer<Boolean> {
            btnSwitchStitchingMode.visibility = if (it == true) Button.VISIBLE else Button.GONE
        })

        // Delete is enabled only for true; false and null disable it.
        idtCameraViewModel.savingLive.observe(this, Observer<Boolean> {
            btnDeletePhoto.isEnabled = it == true
        })

        // The next-group button and the tabs are shown and hidden together.
        idtCameraViewModel.groupControlsVisibleLive.observe(this, Observer<Boolean> {
            val visible = if (it==true) View.VISIBLE else View.GONE
            btnNextGroup.visibility = visible
            tabLayout.visibility = visible
        })

        // Runs after every observer is attached; the camera permission request follows it.
        idtCameraViewModel.initData()
        // A denial closes the screen; nothing extra happens on grant.
        PermissionHelper.create(this, object : PermissionHelper.PermissionCallback {
            override fun onDenied() {
                finish()
            }

            override fun onGranted() {
            }

        }).requestPermissions(PermissionHelper.PermissionGroup.cameraPermissions)
    }

    /**
     * Builds the tag-filter dialog from the view model's camera config, or from a fixed default
     * when the config is null. Confirming filters by the chosen tags, and reset closes the whole
     * screen.
     */
    private fun showTagDialog(list: MutableList<SaleContent>, item: PhotoAnswer.Item?, isSelected: Boolean = false) {
        var camera = idtCameraViewModel.getCameraConfig()
        if (camera == null) {
            camera = ContainerizationConfig.Camera(
                ContainerizationConfig.Camera.TagWindowStyle(true, 1),
                ContainerizationConfig.Camera.LabelStyle(1)
            )
        }

        // A labelStyle type of 1 picks the Basho dialog; any other type picks the simple dialog.
        val tagDialog = if (camera!!.labelStyle.type == 1) BashoTagsSelectDialog(
            this,
            list,
            item
        ) else SimpleTagsSelectDialog(this, list, item)
        // With a header, the title depends on isSelected. Without one, the title is empty.
        if (camera!!.tagWindowStyle.hasHeader)
            if (isSelected) tagDialog.title = getString(R.string.basho_question_photo_tags_selected_title) else tagDialog.title =
                getString(R.string.basho_question_photo_tags_select_title)

        else tagDialog.title = ""
        // The dialog is confirmable only when footerStyle is 3.
        tagDialog.confirmable = camera!!.tagWindowStyle.footerStyle == 3
        tagDialog.confirmText = getString(R.string.basho_common_confirm)
        tagDialog.cancelText = getString(R.string.basho_common_cancel)
        // Only the dialog opened from the chip row can be closed without choosing.
        tagDialog.closeable = isSelected
        tagDialog.listener = object : BaseTagsSelectDialog.OnTagsSelectedListener {
            override fun onConfirm(selectedTags: HashMap<String, HashSet<SaleContent.Value>>) {
                idtCameraViewModel.filterBySaleTags(selectedTags)
            }

            override fun onReset() {
                finish()
            }

        }
        tagDialog.show()
    }

    /**
     * Shows the pre-shoot tag dialog with a shoot button. For footer styles 1 and 2, the cancel
     * text depends on whether any groups exist. For other styles the cancel text is not set here.
     */
    private fun showShootDialog(data: IDTCameraViewModel.TagsSelectData) {
        var camera = idtCameraViewModel.getCameraConfig()
        if (camera == null) {
            camera = ContainerizationConfig.Camera(
                ContainerizationConfig.Camera.TagWindowStyle(true, 1),
                ContainerizationConfig.Camera.LabelStyle(1)
            )
        }
        val tagDialog = if (camera!!.labelStyle.type == 1) BashoTagsSelectDialog(
            this,
            data.tags
        ) else SimpleTagsSelectDialog(this, data.tags)
        tagDialog.confirmText = getString(R.string.basho_camera_dialog_btn_shoot)
        tagDialog.confirmable = camera!!.tagWindowStyle.footerStyle == 3
        if (camera!!.tagWindowStyle.footerStyle == 1 || camera!!.tagWindowStyle.footerStyle == 2) {
            // No groups means the cancel button offers the no-scene text, not a plain cancel.
            if (data.groupIds.isEmpty()) {
                tagDialog.cancelText = getString(R.string.basho_camera_dialog_btn_noScene)
            } else {
                tagDialog.cancelText = getString(R.string.basho_common_cancel)
            }

        }

        if (camera!!.tagWindowStyle.hasHeader) {
            tagDialog.title = getString(R.string.basho_question_photo_tags_select_title)
        } else {
            tagDialog.title = ""
        }

        tagDialog.listener = object : BaseTagsSelectDialog.OnTagsSelectedListener {
            override fun onConfirm(selectedTags: HashMap<String, HashSet<SaleContent.Value>>) {
                idtCameraViewModel.filterBySaleTags(selectedTags)

            }

            // Reset with no groups reports no scene. With groups, it closes the dialog and reloads
            // all data through initData, which can emit fresh dialog data.
            override fun onReset() {
                if (data.groupIds.isEmpty()) {
                    idtCameraViewModel.onNoScene()
                } else {
                    tagDialog.dismiss()
                    idtCameraViewModel.initData()
                }
            }
        }
        tagDialog.show()
    }

    /**
     * Also called after every shutter tap, so the view model is notified even when the overlay was
     * already hidden.
     */
    private fun dismissCameraGuide() {
        cameraGuideView.visibility = View.GONE
        idtCameraViewModel.onCameraGuideDismissed()
    }
    private fun initView() {
        // Retake hides the stage buttons, reloads the assist neighbours, re-enables the shutter,
        // and removes the current photo if isVaild returns true.
        btnRetakePhoto.setOnClickListener {
            btnRetakePhoto.visibility = View.GONE
            btnDeletePhoto.visibility = View.GONE
            btnTakePhotoGuide.visibility = View.GONE
            imageAssistLayout.reloadNeighbors()
            setCaptureEnabled(true)
            cameraPhotoMapView.getCurPhoto()?.apply {
                if (isVaild()) idtCameraViewModel.removePhoto(this)
            }
        }

        btnTakePhotoGuide.setOnClickListener {
            idtCameraViewModel.moveToAdjacentPhoto()
        }

        btnDeletePhoto.apply {
            // throttleLast emits the last tap in each 300 ms window. A delete fires up to 300 ms
            // after the tap, and a burst of taps becomes one delete.
            var disposable = RxView.clicks(this).throttleLast(300, TimeUnit.MILLISECONDS).subscribe {
                cameraPhotoMapView.getCurPhoto()?.apply {
                    ShelfAnalyticsLogger.logDeleteClick(this)
                    idtCameraViewModel.deletePhoto(this)
                }
            }
            // The subscription is handed to the base activity's addDisposable.
            addDisposable(disposable)
        }

        btnNextGroup.setOnClickListener {
            idtCameraViewModel.moveToNextGroup()
        }

        btnDone.setOnClickListener {
            // The done button calls startCamera on the view model and passes this activity.
            idtCameraViewModel.startCamera(this@IDTCameraActivity)
        }

        btnBack.setOnClickListener {
            onBackPressed()
        }

        imageAssistLayout.setCameraMapView(cameraPhotoMapView)

        // Toggles the facing. The icon shows the facing a tap would switch to. The switch to the
        // front camera is refused while the torch is on.
        ivCameraFace.setOnClickListener {
            if (idtCameraView.camera?.facing == Facing.FRONT) {
                idtCameraView.camera?.facing = Facing.BACK
                ivCameraFace.setImageResource(R.drawable.basho_ic_camera_face_front)
            } else {
                if (idtCameraView.camera?.flash == Flash.TORCH) {
                    showCenterToast(getString(R.string.basho_camera_front_error_light))
                } else {
                    idtCameraView.camera?.facing = Facing.FRONT
                    ivCameraFace.setImageResource(R.drawable.basho_ic_camera_face_back)
                }
            }

        }

        // The torch can be turned on only with the back camera; turning it off is always allowed.
        ivCameraFlash.setOnClickListener {
            if (idtCameraView.camera?.flash == Flash.TORCH) {
                idtCameraView.camera?.flash = Flash.OFF
                ivCameraFlash.imageResource = R.drawable.basho_ic_flash_off
            } else {
                if (idtCameraView.camera?.facing == Facing.FRONT) {
                    showCenterToast(getString(R.string.basho_camera_light_error_front))
                } else {
                    idtCameraView.camera?.flash = Flash.TORCH
                    ivCameraFlash.imageResource = R.drawable.basho_ic_flash_on
                }
            }
        }


        // When canStitch is true, the mode change is confirmed in a dialog first. Otherwise the
        // shoot mode toggles at once.
        btnSwitchStitchingMode.setOnClickListener {
            if (idtCameraViewModel.canStitch()) {
                val tipDialog = BottomConfirmDialog(this@IDTCameraActivity, 1)
                tipDialog.listener = object : ButtonClickListener{
                    override fun onConfirmClick(view: View) {
                        idtCameraViewModel.toggleShootMode()
                    }
                    override fun onCancelClick(view: View) {
                    }
                }
               tipDialog.confirmText = getString(R.string.basho_common_confirm)
                tipDialog.cancelText = getString(R.string.basho_common_cancel)
                tipDialog.title = getString( R.string.basho_setting_stitchingTipDialog_title)
                tipDialog.content = getString(R.string.basho_setting_stitchingTipDialog_content)
                tipDialog.show()
            } else {
                idtCameraViewModel.toggleShootMode()
            }

        }

        // The callback names differ from what they drive. Prev-available sets the shutter,
        // next-available the retake button, stitch-available the delete button, and stitch-action
        // the move-to-adjacent button.
        cameraPhotoMapView.listeners.add(object : IDTCameraMapView.MapChangeListener {
            override fun onPrevAvailableChanged(enable: Boolean) {
                setCaptureEnabled(enable)
            }

            override fun onPositionChanged(row: Int, col: Int) {

            }

            override fun onNextAvailableChanged(show: Boolean) {
                Timber.d("onShowRetake:" + show)
                btnRetakePhoto.visibility = if (!show) View.GONE else View.VISIBLE
            }

            override fun onStitchAvailableChanged(show: Boolean) {
                Timber.d("onShowDelete:" + show)
                btnDeletePhoto.visibility = if (!show) View.GONE else View.VISIBLE
            }

            override fun onStitchActionChanged(show: Boolean) {
                Timber.d("onShowTakeGuide:" + show)
                btnTakePhotoGuide.visibility = if (!show) View.GONE else View.VISIBLE
            }
        })

        // throttleFirst fires on the first tap and ignores taps for the next 300 ms. The empty
        // error consumer means a stream error does not raise an unhandled-error exception.
        val disposable = RxView.clicks(btnTakePhoto)
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe({
                // The torch state is reported on every tap, before the orientation check.
                idtCameraViewModel.onStitchingChanged(idtCameraView.camera?.flash == Flash.TORCH)
                val mapPoint = cameraPhotoMapView.getCurMapPosition()
                //角度不合格且未超过最大重拍次数时只提示并计数，否则拍照
                if (!idtCameraView.isOrientationValid()&& !idtCameraViewModel.isRetakeExceeded(
                        mapPoint.x,
                        mapPoint.y
                    )
                ) {
                    // Example: the orientation is invalid and cell (x, y) has not reached its
                    // retake limit. The tap then adds one to that cell's count, shows the
                    // thresholds, logs the failure with device info and vibrates for 500 ms. No
                    // picture is taken. Once the cell's limit is reached, an invalid orientation
                    // no longer blocks the shot.
                    idtCameraViewModel.incrementRetake(mapPoint.x, mapPoint.y)
                        showCenterToast(
                            String.format(
                                getString(R.string.basho_camera_degree_max_tips),
                                idtCameraView.verticalDegreeThreshold,
                                idtCameraView.horizontalDegreeThreshold
                            )
                        )

                        ShelfAnalyticsLogger.logPhotoFailed(
                            idtCameraView.camera?.flash == Flash.TORCH,
                            idtCameraView.getDeviceInfo()
                        )
                        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
                } else {
                    // The photo data comes back through onPictureTaken.
                    idtCameraView.takePicture()
                }

                // Runs for every tap, whether or not a photo was taken.
                dismissCameraGuide()
            }, {})

        addDisposable(disposable)

        // Swipes move the assist layout one cell; the scroll callbacks do nothing.
        idtCameraView.idtCameraGestureListener = object : IDTCameraGestureListener {
            override fun onScrollVertical(scale: Float) {
            }

            override fun onScrollHorizontal(zoom: Float) {
            }

            override fun onSwipeLeft() {
                Timber.d("onSlideToLeft")
                imageAssistLayout.moveLeft()
                // Only a left swipe that ends at curX 2 and curY 1 updates the group prompt with
                // that position.
                if (imageAssistLayout.curX == 2 && imageAssistLayout.curY == 1) {
                    idtCameraViewModel.updateGroupPrompt(imageAssistLayout.curX, imageAssistLayout.curY)
                }

            }

            override fun onSwipeRight() {
                Timber.d("onSlideToRight")
                imageAssistLayout.moveRight()

            }

            override fun onSwipeUp() {
                Timber.d("onSlideToTop")
                imageAssistLayout.moveUp()

            }

            override fun onSwipeDown() {
                Timber.d("onSlideToBottom")
                imageAssistLayout.moveDown()

            }
        }

        idtCameraView.idtCameraListener = object : IDTCameraListener {
            override fun onDegreesChanged(yRotation: Int, xRotation: Int) {
                // Views are changed only inside runOnUiThread, so this callback may be delivered
                // on any thread.
                runOnUiThread {
                    if (tvDegree.visibility == View.GONE)
                        tvDegree.visibility = View.VISIBLE
                    // Shows magnitudes only; yRotation -7 and xRotation 3 display as 7 and 3.
                    tvDegree.text = String.format(
                        getString(R.string.basho_camera_degree),
                        Math.abs(yRotation),
                        Math.abs(xRotation)
                    )
                    //不在删除或重拍阶段且角度在可用范围内时拍照按钮生效
                    var enable =
                        btnRetakePhoto.visibility != View.VISIBLE && btnDeletePhoto.visibility != View.VISIBLE
                    // The shutter is tinted as active only outside the delete and retake stages
                    // and only while the orientation is valid.
                    val isOrientationValid = idtCameraView.isOrientationValid()
                    enable = enable and isOrientationValid
                    // fromTimer=false changes only the shutter tint. When captureEnabledLive is false
                    // the tint is left untouched; null still updates it.
                    if (idtCameraViewModel.captureEnabledLive.value != false) setCaptureEnabled(enable, false)

                    //状态改变时才更新背景
                    if (isOrientationValid) {
                        // The tag remembers the last background: 1 is normal, 0 is danger, and
                        // null means none yet. A run of valid, valid, invalid sets the normal
                        // background, skips the second update, then sets danger.
                        if (null == tvDegree.tag || tvDegree.tag == 0)
                            tvDegree.setBackgroundResource(R.drawable.basho_bg_camera_degree_normal)

                        tvDegree.tag = 1
                    } else {
                        if (null == tvDegree.tag || tvDegree.tag == 1)
                            tvDegree.setBackgroundResource(R.drawable.basho_bg_camera_degree_danger)

                        tvDegree.tag = 0
                    }
                }
            }

            // A failed focus is only logged. Either way, the focus marker is shown and fades out
            // over 2 seconds, then is hidden.
            override fun onFocusEnd(successful: Boolean, point: PointF) {
                if (!successful) {
                    Timber.i("相机对焦失败-onFocusEnd:$successful")
                }
                val animation =
                    AlphaAnimation(1.0f, 0.0f)
                        .apply {
                            duration = 2000
                            setAnimationListener(object :
                                Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animation) {
                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    focusAuto.visibility = ImageView.GONE
                                }

                                override fun onAnimationStart(animation: Animation) {
                                    focusAuto.visibility = ImageView.VISIBLE
                                }

                            })
                        }

                focusAuto.startAnimation(animation)
            }

            // The preview stops before the image is handed on. The map cell is read when the
            // callback arrives, not when the shutter was tapped.
            override fun onPictureTaken(jpeg: ByteArray, rotation: Int, deviceRollDegree: Int, deviceMirrorState: Int) {
                focusAuto.visibility = ImageView.GONE

                idtCameraView.stopCamera()
                val mapPoint = cameraPhotoMapView.getCurMapPosition()
                idtCameraViewModel.onPhotoTaken(jpeg, rotation, mapPoint.x, mapPoint.y, deviceRollDegree, deviceMirrorState)
            }

            // Camera errors are logged and reported with code "-1" and the exception message.
            override fun onError(exception: Exception) {
                Timber.e(exception.message)
                ShelfAnalyticsLogger.logCameraError(IDTException("-1", "${exception.message}"))
            }

            override fun onWarning(exception: Exception) {
                Timber.w(exception.message)
            }

            override fun onShutter() {
                // Focuses at the centre each time the shutter fires.
                idtCameraView.focusAtCenter()
            }

            override fun onCameraOpened(options: com.otaliastudios.cameraview.CameraOptions) {
            }
        }



    }

    /**
     * The default fromTimer=true sets the enabled and clickable state of the shutter and face
     * switch, then the tint. With false only the tint changes, so a grey shutter can still be
     * tapped, and the shutter handler then checks the orientation again.
     */
    fun setCaptureEnabled(enable: Boolean, fromTimer: Boolean = true) {
        if (fromTimer) {
            btnTakePhoto.isEnabled = enable
            btnTakePhoto.isClickable = enable
            ivCameraFace.isEnabled = enable
            ivCameraFace.isClickable = enable
        }
        if (enable) {
            btnTakePhoto.backgroundTintList = ContextCompat.getColorStateList(this, R.color.appAccent)
        } else {
            btnTakePhoto.backgroundTintList = ContextCompat.getColorStateList(this, R.color.textHint)
        }
    }

    /**
     * The store is published again each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        idtCameraViewModel.publishStore()

    }

    override fun onPause() {
        super.onPause()
        // Stops the camera each time the screen leaves the foreground.
        idtCameraView.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera view's resources when the activity is destroyed.
        idtCameraView.release()
    }

}
