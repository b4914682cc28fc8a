package kotlinx.android.synthetic.main.fragment_discountpage

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_discountpage.xml, as the removed Kotlin Android Extensions plugin made them:
 * each property finds the view with the same id in the fragment's view.
 */

val Fragment.discountsidemenu: ImageButton get() = requireView().findViewById(R.id.discountsidemenu)
val Fragment.imgbtn_notificationrewards: ImageButton get() = requireView().findViewById(R.id.imgbtn_notificationrewards)
val Fragment.txt_discounttitle: TextView get() = requireView().findViewById(R.id.txt_discounttitle)
val Fragment.txt_discountvalue: TextView get() = requireView().findViewById(R.id.txt_discountvalue)
val Fragment.txt_fragmentitles: TextView get() = requireView().findViewById(R.id.txt_fragmentitles)
