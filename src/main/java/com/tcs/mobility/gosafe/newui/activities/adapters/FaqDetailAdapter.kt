/*
 * Displays the answers for one FAQ category as an expandable list. Group 0 is a header whose title
 * is the category type of DbEngine's allFaqs entry at clickedPosition. Groups 1 to n map to
 * questions[group - 1], and each group has exactly one child, which shows that question's answer.
 * In the answer, text matching the phone pattern becomes a tel: link. Both group and child views
 * cache their lookups in the private ViewHolder stored as the view's tag, and no child is
 * selectable.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqQuestions
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getLightTypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

import java.util.regex.Pattern

import newframework.newdatabase.DbEngine

class FaqDetailAdapter : BaseExpandableListAdapter {

    var context: Context
    var questions: ArrayList<FaqQuestions>
    /**
     * This is an index into DbEngine's allFaqs, used only to title the header group. It must be in
     * range when group 0 is drawn.
     */
    var clickedPosition: Int = 0

    constructor(context: Context, questions: ArrayList<FaqQuestions>, clickedPosition: Int) {

        this.context = context
        this.questions = questions
        this.clickedPosition = clickedPosition

    }

    /**
     * Returns null because getChildView reads questions directly instead of going through
     * getChild.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * Each group has one child, so childPosition is always 0 and every child id comes out as 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return if (groupPosition == 0) groupPosition.toLong() else childPosition.toLong()
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val url: String
        if (groupPosition > 0)
            url = questions[groupPosition - 1].getAnswerText().toString()
        // Groups from 1 upward read questions[groupPosition - 1]; the header group 0 has no
        // question, so its child shows an empty answer.
        val answer = if (groupPosition > 0) questions[groupPosition - 1].getAnswerText()!! else ""


        var holder = ViewHolder()
        val view: View

        // A recycled view already carries the ViewHolder set below, so its answer TextView and
        // typeface are reused without another lookup.
        if (convertView != null) {
            holder = convertView.tag as ViewHolder
            view = convertView
        } else {

            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = infalInflater.inflate(R.layout.faqs_answers_layout, null)
            holder.faqAnswer = view.findViewById<View>(R.id.tvfaqanswer) as TextView
            // The light typeface is set only when the view is inflated. Recycled views keep it.
            holder.faqAnswer!!.typeface = getLightTypeface(context)
            view.tag = holder
        }

        val marginSmall = context.resources.getDimension(R.dimen.margin_semi_medium).toInt()
        val marginmedium = context.resources.getDimension(R.dimen.margin_semi_medium).toInt()

        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT))

        lp.setMargins(marginSmall, marginmedium, marginmedium, marginmedium)


        // Phone numbers in the form 1-800-555-0100
        val p = Pattern.compile("\\d{1}-\\d{3}-\\d{3}-\\d{4}")
        val m = p.matcher(answer)

        if (m.find()) {
            val phoneNumber: String = m.group(0)
        }

        // The text must be set before Linkify runs, because addLinks scans the TextView's current
        // text. addLinks then turns each match of p into a link whose URL is "tel:" followed by
        // the matched digits.
        holder.faqAnswer!!.text = answer
        Linkify.addLinks(holder.faqAnswer!!, p, "tel:")

        return view
    }


    /**
     * The single child of each group is its answer.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    /**
     * One extra group for the header. For example, 5 questions give groups 0 to 5, and group 5
     * reads questions[4].
     */
    override fun getGroupCount(): Int {
        return questions.size + 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {


        var convertView = convertView
        var question = ""
        // Group 0 keeps the empty question because its title comes from DbEngine instead.
        if (groupPosition > 0)
            question = questions[groupPosition - 1].getQuestionText().toString()

        val holder: ViewHolder

        // The first inflation of a group row looks up all four views and stores them in the tag.
        // Later binds reuse that holder.
        if (convertView == null) {
            val infalInflater = LayoutInflater.from(context)
            convertView = infalInflater.inflate(R.layout.faqs_questions_layout, null)
            holder = ViewHolder()
            holder.tvQuestion = convertView!!.findViewById<View>(R.id.tvfaqquestion) as TextView
            holder.faqQuestionIcon = convertView.findViewById<View>(R.id.faq_question_icon) as ImageView
            holder.questionSeperator = convertView.findViewById<View>(R.id.question_seperator) as View
            if (holder.tvQuestion != null) {
                holder.tvQuestion!!.typeface = getMediumTypeface(context)
            }
            holder.mainLayout = convertView.findViewById<View>(R.id.main_layout) as LinearLayout
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        if (groupPosition == 0) {
            // The first group shows the title of the selected FAQ category
            holder.mainLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // Html.fromHtml turns markup in the category type into styled text. The FAQ list is
            // read from DbEngine each time the header is bound.
            holder.tvQuestion!!.text = Html.fromHtml(DbEngine.getInstance(context)!!.allFaqs!!.get(clickedPosition).getCategoryType())
            holder.questionSeperator!!.visibility = View.GONE
            holder.faqQuestionIcon!!.visibility = View.GONE
        } else {
            // The icon and separator are made visible again here because a recycled view may have
            // been the header, which hid them.
            holder.tvQuestion!!.text = Html.fromHtml(question)
            holder.faqQuestionIcon!!.visibility = View.VISIBLE
            holder.questionSeperator!!.visibility = View.VISIBLE
            // An expanded question shows the platform down arrow, and a collapsed one shows the
            // forward arrow. The background is white in both cases.
            if (isExpanded) {

                holder.mainLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                holder.faqQuestionIcon!!.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.arrow_down_float))
            } else {
                holder.mainLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                holder.faqQuestionIcon!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_forwrd_arrow))
            }
        }


        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * With false, child rows cannot be selected, so answer rows do not react as selectable items.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * A single holder type serves both view kinds: group rows fill tvQuestion, faqQuestionIcon,
     * questionSeperator and mainLayout, while child rows fill only faqAnswer.
     */
    private class ViewHolder {
        var faqQuestionIcon: ImageView? = null
        var faqAnswer: TextView? = null
        var tvQuestion: TextView? = null
        var questionSeperator: View? = null
        var mainLayout: LinearLayout? = null
    }

}
