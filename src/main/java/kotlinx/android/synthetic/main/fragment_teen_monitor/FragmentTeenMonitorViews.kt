package kotlinx.android.synthetic.main.fragment_teen_monitor

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_teen_monitor as properties of the fragment that shows it, in place
 * of the ones the removed Kotlin Android Extensions plugin generated. Each one looks its view up in
 * the fragment's view, so it can be read only while that view exists.
 */

val Fragment.btn_saverules: Button get() = requireView().findViewById(R.id.btn_saverules)
val Fragment.txt_geofencelocation: TextView get() = requireView().findViewById(R.id.txt_geofencelocation)
val Fragment.spinner_timeofdrive: TextView get() = requireView().findViewById(R.id.spinner_timeofdrive)
val Fragment.switch_onoff_geofence: Switch get() = requireView().findViewById(R.id.switch_onoff_geofence)
val Fragment.switch_onoff_timeofdrive: Switch get() = requireView().findViewById(R.id.switch_onoff_timeofdrive)
val Fragment.txt_speedlimit: Switch get() = requireView().findViewById(R.id.txt_speedlimit)
val Fragment.txt_distancelimit: Switch get() = requireView().findViewById(R.id.txt_distancelimit)
val Fragment.txt_speedlimitvalue: EditText get() = requireView().findViewById(R.id.txt_speedlimitvalue)
val Fragment.txt_distancelimitvalue: EditText get() = requireView().findViewById(R.id.txt_distancelimitvalue)
val Fragment.layout_speedlimit: LinearLayout get() = requireView().findViewById(R.id.layout_speedlimit)
val Fragment.layout_distancelimit: LinearLayout get() = requireView().findViewById(R.id.layout_distancelimit)
val Fragment.txt_teen_score: TextView get() = requireView().findViewById(R.id.txt_teen_score)
