/*
 * Supplies tab pages to a ViewPager from two parallel lists, one of fragments and one of titles,
 * which addFragment keeps at the same index. Callers add pages in tab order and can empty both
 * lists with cleardata. getCount follows only the fragment list, so every fragment needs a
 * matching title for getPageTitle.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ProfileDetailTabPagerAdapter : FragmentStatePagerAdapter {

    var mFragmentList: ArrayList<Fragment>
    var mFragmentTitleList: ArrayList<String>

    constructor(fm : FragmentManager) : super(fm) {
        mFragmentList = ArrayList()
        mFragmentTitleList = ArrayList()
    }


    override fun getPageTitle(position : Int): CharSequence? {
        return mFragmentTitleList.get(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun cleardata() {
        mFragmentList.clear()
        mFragmentTitleList.clear()
    }
    fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
    }

      override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }
}
