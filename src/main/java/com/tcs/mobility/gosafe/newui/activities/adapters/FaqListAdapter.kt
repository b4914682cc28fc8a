/*
 * Displays FAQ categories in a RecyclerView, one row per FaqContent. Each row reuses the FAQ
 * question layout to show the category type, parsed as HTML, in the medium typeface.
 * ItemViewHolder looks up the title view once per inflated row, and onBindViewHolder fills it for
 * each position.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqContent
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

class FaqListAdapter(val context: Context, val questions: List<FaqContent>) : androidx.recyclerview.widget.RecyclerView.Adapter<FaqListAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.faqs_questions_layout, parent, false))
    }


    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder.tvQuestion != null) {
            holder.tvQuestion.text = Html.fromHtml(questions[position].getCategoryType())
        }

        // The typeface is set on every bind, so every row shown uses the medium face.
        holder.tvQuestion.typeface = getMediumTypeface(context)

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ItemViewHolder(mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {

        var tvQuestion: TextView

        init {
            tvQuestion = mView.findViewById(R.id.tvfaqquestion)
        }
    }
}
