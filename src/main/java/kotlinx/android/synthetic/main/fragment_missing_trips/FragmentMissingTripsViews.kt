package kotlinx.android.synthetic.main.fragment_missing_trips

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_missing_trips as properties of the fragment that shows it, in place
 * of the ones the removed Kotlin Android Extensions plugin generated. Each one looks its view up in
 * the fragment's view, so it can be read only while that view exists.
 */

val Fragment.txt_missingtripdistancevalue: TextView get() = requireView().findViewById(R.id.txt_missingtripdistancevalue)
val Fragment.txt_missingtripstartaddress: TextView get() = requireView().findViewById(R.id.txt_missingtripstartaddress)
val Fragment.txt_missingtripendaddress: TextView get() = requireView().findViewById(R.id.txt_missingtripendaddress)
val Fragment.yesBtn: Button get() = requireView().findViewById(R.id.yesBtn)
val Fragment.noBtn: Button get() = requireView().findViewById(R.id.noBtn)
