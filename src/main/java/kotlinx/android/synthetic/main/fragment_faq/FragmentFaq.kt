package kotlinx.android.synthetic.main.fragment_faq

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_faq.xml, as the removed Kotlin Android Extensions plugin made them:
 * each property finds the view with the same id in the fragment's view.
 */

val Fragment.faqsidemenu: ImageButton get() = requireView().findViewById(R.id.faqsidemenu)
val Fragment.helpimgbtn_notification: ImageButton get() = requireView().findViewById(R.id.helpimgbtn_notification)
val Fragment.txt_helpfragmentitle: TextView get() = requireView().findViewById(R.id.txt_helpfragmentitle)
