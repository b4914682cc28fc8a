package kotlinx.android.synthetic.main.fragment_help

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.ui.R

/*
 * The views of layout fragment_help.xml, as the removed Kotlin Android Extensions plugin made them:
 * each property finds the view with the same id in the fragment's view.
 */

val Fragment.faq_list: RecyclerView get() = requireView().findViewById(R.id.faq_list)
val Fragment.helpsidemenu: ImageButton get() = requireView().findViewById(R.id.helpsidemenu)
val Fragment.helpimgbtn_notification: ImageButton get() = requireView().findViewById(R.id.helpimgbtn_notification)
val Fragment.txt_faqtitle: TextView get() = requireView().findViewById(R.id.txt_faqtitle)
val Fragment.txt_appinfo: TextView get() = requireView().findViewById(R.id.txt_appinfo)
val Fragment.txt_contactus: TextView get() = requireView().findViewById(R.id.txt_contactus)
val Fragment.txt_tnc: TextView get() = requireView().findViewById(R.id.txt_tnc)
val Fragment.txt_tour: TextView get() = requireView().findViewById(R.id.txt_tour)
