/*
 * Shows the locked badges stored in the local database as a list or grid. The fragment lifecycle
 * runs onAttach first, which stores the context. onCreate then reads the optional column count
 * from the arguments. Finally onCreateView inflates the layout, picks a layout manager and builds
 * the adapter from DbEngine's locked badges using that stored context.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.rewards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.newui.activities.adapters.rewards.MyRewardswalletRecyclerViewAdapter
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine

/**
 * A fragment representing a list of Items.
 */
class RewardswalletFragment : Fragment() {

    /**
     * Assigned in onAttach, which runs before onCreate and onCreateView, so the read in
     * onCreateView finds it initialized.
     */
    lateinit var mContext: Context

    private var columnCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt returns 0 for a missing key, and the bundle from newInstance has no key, so
            // columnCount becomes 0 here.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rewardswallet_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            // The layout manager and adapter are set only when the inflated root is itself a
            // RecyclerView; any other root is returned unchanged.
            with(view) {
                layoutManager = when {
                    // A count of 0 or 1 gives a vertical list, and 3 would give a three-column
                    // grid.
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }

                // The badges are read synchronously while the view is created, and the `!!` throws
                // if getInstance returns null.
                adapter = MyRewardswalletRecyclerViewAdapter(
                    DbEngine.getInstance(mContext)!!.getLockedBadges(),
                    mContext
                )
            }
        }
        return view
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(): RewardswalletFragment =
            RewardswalletFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
