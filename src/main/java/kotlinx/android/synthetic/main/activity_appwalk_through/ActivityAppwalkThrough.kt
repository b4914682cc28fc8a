package kotlinx.android.synthetic.main.activity_appwalk_through

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout activity_appwalk_through.xml, as the removed Kotlin Android Extensions plugin made them:
 * each property finds the view with the same id in the activity's view.
 */

val Activity.recycler_appwalkthrough: RecyclerView get() = findViewById(R.id.recycler_appwalkthrough)
val Activity.layout_toolbar: RelativeLayout get() = findViewById(R.id.layout_toolbar)
val Activity.btn_appwalkthru_skip: Button get() = findViewById(R.id.btn_appwalkthru_skip)
val Activity.btn_next_appwalkthru: Button get() = findViewById(R.id.btn_next_appwalkthru)
val Activity.btn_dismiss_appwalkthru: Button get() = findViewById(R.id.btn_dismiss_appwalkthru)
val Activity.appwalkthru_sidemenu: ImageButton get() = findViewById(R.id.appwalkthru_sidemenu)
val Activity.fragmentcontentlayout: FrameLayout get() = findViewById(R.id.fragmentcontentlayout)
