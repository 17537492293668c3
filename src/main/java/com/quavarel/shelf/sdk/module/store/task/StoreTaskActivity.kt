/*
 * Shows one store's details and its task list, driven by a StoreTaskViewModel built from the
 * actionId and planItemId extras. onCreate registers every observer before calling loadVideoUrl.
 * onResume calls loadStoreTasks, so the task list is fetched again each time the screen resumes.
 * Store info fills the header, links the toolbar's right view to that store's report details and
 * records a store visit. Submitting calls startPlanFromStore, and the screen finishes only when
 * the result code is "0".
 */
package com.quavarel.shelf.sdk.module.store.task

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.quavarel.adapter.ListAdapterHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseDeeplinkCallbackActivity
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask
import com.quavarel.shelf.sdk.module.video.VideoPlayerActivity
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.tool.ClientNames
import com.quavarel.shelf.sdk.tool.DividerDecorations
import kotlinx.android.synthetic.main.basho_activity_store_task.*
import me.dalvavan.common.image.ContextHolder
import me.dalvavan.common.showCenterToast

@Route(path = "/store/plan/task")
class StoreTaskActivity : BaseDeeplinkCallbackActivity() {

    private lateinit var storeTaskViewModel: StoreTaskViewModel

    private val taskAdapter = ListAdapterHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_store_task)

        // A missing actionId becomes -1 and a missing planItemId becomes null; both go to the view
        // model factory.
        val actionId = intent.extras.getInt("actionId", -1)
        val planItemId = intent.extras.get("planItemId")?.toString()
        val factory = StoreTaskViewModel.StoreTaskViewModelFactory(planItemId, actionId)
        taskAdapter.adapter.register(IDTStoreTask::class.java, StoreTaskItemViewBinder())

        storeTaskViewModel = getViewModel(StoreTaskViewModel::class.java, factory)

        storeTaskViewModel.tasks.observe(this, Observer {
            taskAdapter.setItems(it)
        })

        storeTaskViewModel.allTasksDone.observe(this, Observer {
            // Comparing with true makes a null value count as false, so the button state is set
            // with false.
            btnSubmit.setGrayState(true == it)
        })

        storeTaskViewModel.storeInfo.observe(this, Observer {
            it?.let {
                tvStoreName.text = it.store.name
                // Style 1 fills both the client name and store code lines, style 2 puts only the
                // store code into the client name view, and any other style leaves both untouched.
                when (it.storeIntroStyle) {
                    1 -> {
                        tvClientName.text = String.format(getString(R.string.basho_plan_item_storeClientName),
                                ClientNames.format(it.store.clientName, it.store.clientCode))
                        tvStoreCode.text = String.format(getString(R.string.basho_plan_item_storeClientCode),
                                it.store.storeCode)
                    }
                    2 -> {
                        tvClientName.text = String.format(getString(R.string.basho_plan_item_storeClientCode2),
                                it.store.storeCode)
                    }
                }
                tvAddress.text = String.format(getString(R.string.basho_plan_item_storeAddress), it.store.address)
                ContextHolder.getImageLoader().loadUrl(ivIcon, it.store.imagePath)

                toolbar.rightView?.setOnClickListener { _ ->
                    RouterCenter.instance.openReportDetailsByStore(it.store.id)
                }
                // This runs on every storeInfo emission, so each new value sends another
                // visitStore call.
                storeTaskViewModel.visitStore(it.store.id.toString())
            }
        })

        storeTaskViewModel.visitReported.observe(this, Observer {
            if (true == it) {
                // The label changes only when visitReported is true; false or null keep the
                // current text.
                toolbar.rightView?.setText(R.string.basho_plan_item_task_report_history)
            }
        })

        storeTaskViewModel.submitResult.observe(this, Observer {
            // Any code other than "0", including a null result, shows a toast; when there is no
            // message the toast reads "null".
            when (it?.code) {
                "0" -> finish()
                else -> this.showCenterToast(it?.message ?: "null")
            }
        })

        // After a configuration change the retained URL was already opened, so it is skipped.
        val shownVideoUrl = if (savedInstanceState != null) storeTaskViewModel.videoUrl.value else null
        // LiveData hands its latest value to a newly attached observer, and the comparison stops
        // that value from opening the player a second time.
        storeTaskViewModel.videoUrl.observe(this, Observer {
            if (it != shownVideoUrl) VideoPlayerActivity.start(this, it!!)
        })

        // This is called after the observer is attached, so the URL it emits is handled above.
        storeTaskViewModel.loadVideoUrl()

        initView()
    }

    private fun initView() {
        rvTask.layoutManager = LinearLayoutManager(this)
        rvTask.addItemDecoration(DividerDecorations.createColorDivider())
        rvTask.adapter = taskAdapter.adapter

        btnSubmit.setOnClickListener {
            storeTaskViewModel.startPlanFromStore(this@StoreTaskActivity)
        }
        toolbar.leftView?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs after onCreate on first start, so the first task load happens here rather
        // than in onCreate.
        storeTaskViewModel.loadStoreTasks()
    }
}
