package kotlinx.android.synthetic.main.fragment_fingerprint_authentication

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEntryTwo
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_fingerprint_authentication.xml, as the removed Kotlin Android Extensions plugin made them:
 * each property finds the view with the same id in the fragment's view.
 */

val Fragment.etxt_enterpin: CustomPinEntryTwo get() = requireView().findViewById(R.id.etxt_enterpin)
val Fragment.layout_fingerprint: LinearLayout get() = requireView().findViewById(R.id.layout_fingerprint)
val Fragment.pinsidemenu: ImageButton get() = requireView().findViewById(R.id.pinsidemenu)
val Fragment.txt_fingerprinthint: TextView get() = requireView().findViewById(R.id.txt_fingerprinthint)
