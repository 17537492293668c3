package kotlinx.android.synthetic.main.common_res_fragment_base_list

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import me.dalvavan.common.res.R

/** The views of layout common_res_fragment_base_list, looked up in a fragment's view. */
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipeRefreshLayout)
