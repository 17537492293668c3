package kotlinx.android.synthetic.main.basho_activity_splash2

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.quavarel.shelf.sdk.R

/** The views of layout basho_activity_splash2, looked up in an activity. */
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.tvMessage: TextView get() = findViewById(R.id.tvMessage)
