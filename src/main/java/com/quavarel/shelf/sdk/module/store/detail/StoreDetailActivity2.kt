/*
 * Shows one store's detail screen. onCreate reads the store id, registers observers on three view
 * models and then triggers their loads, so each result updates the views as it arrives. The
 * toolbar's right view becomes an offline-visit action when the store settings allow it, and its
 * enabled state follows loadingLiveData. A visit that needs a distance check passes through a
 * confirm dialog and then a location report dialog before the plan item is submitted. Tapping the
 * avatar area asks for camera permission and captures a photo, which onActivityResult compresses,
 * hashes and uploads.
 */
package com.quavarel.shelf.sdk.module.store.detail

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.plan.model.PlanItemModel
import com.quavarel.shelf.sdk.dialog.BottomConfirmDialog
import com.quavarel.shelf.sdk.dialog.LocationErrorReportDialog
import com.quavarel.shelf.sdk.listener.ButtonClickListener
import com.quavarel.shelf.sdk.logic.ConfigManager
import com.quavarel.shelf.sdk.logic.LocationProvider
import com.quavarel.shelf.sdk.module.home.config.ContainerizationViewModel
import com.quavarel.shelf.sdk.module.store.task.StoreTaskViewModel
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.tool.PermissionHelper
import com.quavarel.shelf.sdk.tool.UuidGenerator
import com.quavarel.shelf.sdk.widget.BashoToolbar
import me.dalvavan.common.image.ContextHolder
import me.dalvavan.common.showCenterToast
import me.dalvavan.common.util.MD5Util
import me.dalvavan.common.widget.PressButton
import java.io.File

/**
 * The screen can be opened through this router path or through start, which passes the store id as
 * the "id" extra.
 */
@Route(path = "/store/detail")
class StoreDetailActivity2 : BaseActivity() {

    private lateinit var containerizationViewModel: ContainerizationViewModel
    private lateinit var detailViewModel: StoreDetailViewModel
    private lateinit var storeTaskViewModel: StoreTaskViewModel

    /**
     * Path of the file the camera app is asked to write into. takePhoto sets it, onActivityResult
     * reads it, and it is saved under "path" so it survives the activity being recreated while the
     * camera is open.
     */
    private var imagePath: String? = null
    /**
     * Taken from the "id" extra and 0 when that extra is missing; the 0 is then used for every
     * load, visit and upload call.
     */
    private var storeId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The path is restored first, so a camera result that arrives after recreation can still
        // find the captured file.
        if (savedInstanceState != null)
            imagePath = savedInstanceState.getString("path", null)
        storeId = intent.getIntExtra("id", 0)
        setContentView(R.layout.bahso_activity_store_detail2)
        detailViewModel = getViewModel(StoreDetailViewModel::class.java)
        storeTaskViewModel = getViewModel(StoreTaskViewModel::class.java)
        containerizationViewModel = getViewModel(ContainerizationViewModel::class.java)
        findViewById<BashoToolbar>(R.id.toolbar).leftView?.setOnClickListener { finish() }
        detailViewModel.loadStoreDetail(storeId)
        storeTaskViewModel.visitStore(storeId.toString())
        // Only a true value shows the view-report button and wires it to this store's reports;
        // false or null hides it.
        storeTaskViewModel.visitReported.observe(this, Observer {
            if (it == true) {
                findViewById<PressButton>(R.id.btnViewReport).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        RouterCenter.instance.openReportDetailsByStore(storeId)
                    }
                }
            } else {
                findViewById<PressButton>(R.id.btnViewReport).apply {
                    visibility = View.GONE
                }
            }
        })
        detailViewModel.storeDetailLiveData.observe(this, Observer { storeDetail ->
            if (storeDetail == null) return@Observer
            findViewById<TextView>(R.id.tvStoreName).text = storeDetail.name
            findViewById<TextView>(R.id.tvClientCode).text = storeDetail.storeCode
            // The client name is the name of the first mold whose code equals moldCode, and the
            // text is empty when no mold matches.
            findViewById<TextView>(R.id.tvClientName).text = storeDetail.molds.find { it.code == storeDetail.moldCode }?.name ?: ""
            findViewById<TextView>(R.id.tvChainName).text = storeDetail.chainName
            findViewById<TextView>(R.id.tvStoreAddress).text = storeDetail.address
            ContextHolder.getImageLoader().loadUrl(findViewById<ImageView>(R.id.ivStoreAvatar), storeDetail.imagePath)
        })

        detailViewModel.exceptionLiveData.observe(this, Observer { exception ->
            showCenterToast(exception?.message.toString())
        })

        // Only a value of exactly 1 shows the uploading tip; null and other values are ignored.
        detailViewModel.flagLiveData.observe(this, Observer { flag ->
            if (flag != null && flag == 1) {
                showCenterToast(getString(R.string.basho_store_plan_tips_in_uploading_tips))
            }
        })

        // Continue does not submit anything by itself: it opens the location report dialog for the
        // same model. Cancel only closes the dialog.
        detailViewModel.pendingItemLiveData.observe(this, Observer {
            val model = it ?: return@Observer
            val dialog = BottomConfirmDialog(this)
            dialog.title = getString(R.string.basho_common_location_dialog_over_title)
            dialog.cancelText = getString(R.string.basho_common_cancel)
            dialog.confirmText = getString(R.string.basho_common_continue)
            // The allowed distance that the check used is substituted into the message's format placeholder.
            val content = String.format(getString(R.string.basho_common_location_dialog_over_message), ConfigManager.instance.getGlobalConfig().storePlanItem.execAllowDistance)
            dialog.listener = object : ButtonClickListener {
                override fun onConfirmClick(view: View) {
                    showLocationFailedDialog(model)
                }

                override fun onCancelClick(view: View) {
                }

            }
            dialog.content = content
            dialog.show()
        })

        // A non-null plan item opens its task screen using the item's id.
        detailViewModel.planItemLiveData.observe(this, Observer { model ->
            if (model != null) {
                RouterCenter.instance.openPlanTask(model.item.id)
            }
        })

        // The right toolbar view is enabled only when the value is true; false or null disables
        // it.
        detailViewModel.loadingLiveData.observe(this, Observer { hide ->
            findViewById<BashoToolbar>(R.id.toolbar).rightView?.isEnabled = hide == true
        })

        // The camera starts only after the permission is granted; a denial does nothing.
        findViewById<LinearLayout>(R.id.btnTakeAvatar).setOnClickListener {
            PermissionHelper.create(this,
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        takePhoto()
                    }

                    override fun onDenied() {

                    }

                }).requestPermissions(PermissionHelper.PermissionGroup.cameraPermissions)

        }

        // When the settings are null or offline visits are off, the right view keeps whatever text
        // and listener the layout gave it.
        containerizationViewModel.storeDetailLiveData.observe(this, Observer { detail ->
            if (detail != null && detail.offLineVisitEnable) {
                findViewById<BashoToolbar>(R.id.toolbar).rightView?.setText(R.string.basho_store_offline_visit)
                findViewById<BashoToolbar>(R.id.toolbar).rightView?.setOnClickListener {
                    detailViewModel.startVisit(storeId)
                }
            }
        })
        // This is called after the observer above is registered, so the result is delivered to it.
        containerizationViewModel.getStoreDetail()
    }

    /**
     * The dialog is filled with the current address from LocationProvider, and the text the user
     * reports is sent to submitPlanItem together with the pending model.
     */
    private fun showLocationFailedDialog(model: PlanItemModel) {
        val dialog = LocationErrorReportDialog(this)
        dialog.title = getString(R.string.basho_common_location_dialog_failed_title)
        dialog.subtitle = getString(R.string.basho_common_location_dialog_failed_hint)
        dialog.buttonText = getString(R.string.basho_common_location_dialog_failed_submit)
        dialog.address = LocationProvider.instance.getAddress()
        dialog.listener = object : LocationErrorReportDialog.ReportListener {
            override fun onReport(content: String) {
                detailViewModel.submitPlanItem(content, model)
            }
        }
        dialog.show()
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A random file name under photoDir, with its directory created first if it is missing.
        val start = File(AppDirs.photoDir, "${UuidGenerator.randomId()}.jpg")
        if (!start.parentFile.exists()) {
            start.parentFile.mkdirs()
        }
        // The path is stored before launch because the camera writes into this file and this code
        // does not read a path back from the result intent.
        imagePath = start.path
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, application.packageName + ".FileProvider", start)
        } else {
            Uri.fromFile(start)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // 10002 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 10002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A local copy of the mutable property lets the null check below smart-cast it.
        val imagePath = imagePath
        // Compress the captured photo and upload it as the store avatar
        if (requestCode == 10002 && resultCode == RESULT_OK && imagePath != null && File(imagePath).exists()) {
            // The compressed copy goes to a second random file. The hash and the upload both read
            // that copy, so compressImage has to be called before them.
            val path = File(AppDirs.photoDir, "${UuidGenerator.randomId()}.jpg").path
            detailViewModel.compressImage(imagePath, path)
            val md5 = MD5Util.getFileMD5(File(path))
            detailViewModel.uploadStorePhoto(storeId, File(path), md5)
        }
    }

    /**
     * The pending capture path is kept so it survives recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("path", imagePath)
    }

    companion object {
        /**
         * Launches the screen from any Context with the store id as the "id" extra that onCreate
         * reads.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, StoreDetailActivity2::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }


}
