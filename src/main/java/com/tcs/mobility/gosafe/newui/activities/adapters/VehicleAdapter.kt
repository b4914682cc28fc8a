/*
 * Shows one swipeable page per vehicle in a ViewPager, with make and model, a stored photo or a
 * placeholder, and either the paired Bluetooth device name or an add-Bluetooth button. Each
 * instantiateItem call overwrites the shared button, text and arrow fields with the newest page's
 * views, so instantiateItem must run before onClick or onCallbackSuccess touches those lateinit
 * fields. A Bluetooth click either writes the connected car-audio name from preferences onto that
 * page or opens BluetoothDialog with this adapter as listener. The dialog's result comes back
 * through onCallbackSuccess, which saves the vehicle, reloads the list from the database and
 * forces every page to be rebuilt.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.newui.activities.Interfaces.CallBackListener
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.BluetoothDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.File

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BluetoothBean
import newframework.newdatamodel.VehicleBean

class VehicleAdapter(
    var vehicleList: ArrayList<VehicleBean>,
    var mContext: Context,
    var mFragment: Fragment
) : PagerAdapter(), View.OnClickListener, CallBackListener {
    /**
     * Once onCallbackSuccess sets this to true, nothing here sets it back to false, so each later
     * notifyDataSetChanged also rebuilds every page.
     */
    var mForceReinstantiateItem = false
    lateinit var viewPager: ViewPager
    lateinit var nextBtn: View
    lateinit var previousBtn: View
    lateinit var btn_bluetooth: Button
    lateinit var txt_bluetoothname: TextView
    /**
     * One Bundle is reused for every dialog launch, so each click overwrites the keys left by the
     * previous one.
     */
    var bn: Bundle = Bundle()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are keyed by their own root view, because instantiateItem returns the inflated
        // view itself.
        return view == `object`
    }


    override fun getCount(): Int {
        return vehicleList.size
    }

    // Forces all pages to be recreated after the data changed
    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the ViewPager destroy the page and call instantiateItem again, which
        // rereads vehicleList and the database.
        return if (mForceReinstantiateItem) {
            POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }

    }

    override fun instantiateItem(
        collection: ViewGroup,
        position: Int
    ): Any {
        Log.d("img", "inside instantiateItem $position Count is : $count")
        val pageView =
            LayoutInflater.from(mContext).inflate(
                R.layout.layout_vehiclelist_item,
                collection,
                false
            ) as ViewGroup
        collection.addView(pageView)

        (pageView.findViewById<View>(R.id.txt_vehiclemake) as TextView).text =
            vehicleList[position].vehicleMake + "(" + vehicleList[position].vehicleModel + ")"

        // Hides the left arrow on the first page and the right arrow on the last; with a single
        // vehicle both are hidden.
        if (position == 0)
            pageView.findViewById<View>(R.id.vehicle_arrow_left).visibility = View.GONE
        if (position == vehicleList.size - 1)
            pageView.findViewById<View>(R.id.vehicle_arrow_right).visibility = View.GONE

        // findViewById also matches the view it is called on, so this finds the pager when the
        // container carries that id.
        viewPager = collection.findViewById(com.tcs.mobility.gosafe.gui.R.id.viewpager_vehiclelist) as ViewPager
        (pageView.findViewById<View>(R.id.txt_vehiclemake) as TextView).setTypeface(
            getboldtypeface(
                mContext
            )
        )
        btn_bluetooth = pageView.findViewById<View>(R.id.btn_add_bluetooth) as Button
        txt_bluetoothname = pageView.findViewById<View>(R.id.txt_bluetooth_name) as TextView
        (pageView.findViewById<View>(R.id.btn_add_bluetooth) as Button).setTypeface(
            getMediumTypeface(
                mContext
            )
        )
        pageView.findViewById<Button>(R.id.btn_add_bluetooth).setOnClickListener(this)
        pageView.findViewById<TextView>(R.id.txt_bluetooth_name)
            .setOnClickListener(this)
        // Tags let onClick work out which page was clicked, because the shared fields only point
        // at the newest page.
        btn_bluetooth.setTag(R.string.position, position)
        btn_bluetooth.setTag(R.id.txt_bluetooth_name, txt_bluetoothname)
        txt_bluetoothname.setTag(R.id.txt_bluetooth_name, txt_bluetoothname)
        pageView.findViewById<TextView>(R.id.txt_bluetooth_name)
            .setTag(R.string.position, position)
        nextBtn = pageView.findViewById(R.id.vehicle_arrow_right)
        previousBtn = pageView.findViewById(R.id.vehicle_arrow_left)
        nextBtn.setOnClickListener(this)
        previousBtn.setOnClickListener(this)

        // The vin must not be null, or the !! throws while the page is being built.
        val blueToothDeviceByVin: BluetoothBean? = DbEngine.getInstance(mContext)!!
            .getBlueToothDeviceByVin(vehicleList[position].vin!!)
        Log.d("bt", "bluetoothbean is : $blueToothDeviceByVin at position : $position")
        // The name shows only when a stored device has a name and the vehicle's bluetooth flag is
        // set. If the flag is set but no named device is found, neither branch runs and the button
        // keeps its layout visibility.
        if (blueToothDeviceByVin != null && blueToothDeviceByVin.deviceName != null && vehicleList[position].bluetooth) {
            txt_bluetoothname.setTypeface(getMediumTypeface(mContext))
            txt_bluetoothname.visibility = View.VISIBLE
            txt_bluetoothname.text = DbEngine.getInstance(
                mContext
            )!!.getBlueToothDeviceByVin(vehicleList[position].vin!!)!!.deviceName
            (pageView.findViewById<View>(R.id.btn_add_bluetooth) as Button).visibility = View.GONE
        } else if (!vehicleList[position].bluetooth) {
            (pageView.findViewById<View>(R.id.btn_add_bluetooth) as Button).visibility = View.VISIBLE
        }

        // Only a value longer than one character is used to build the preference key for the photo
        // path. For example, a one-character value such as "1" goes straight to the placeholder.
        if (vehicleList[position].getIsSelected() != null && vehicleList[position].getIsSelected().length > 1) {

            val vehicleImage =
                File(PreferencesManager.newInstance(mContext).getStringValue(mContext.getString(R.string.vehicleimage) + vehicleList[position].getIsSelected()))
            // A stored path whose file no longer exists also falls back to the placeholder image.
            if (vehicleImage.exists()) {
                Log.d("img", "Image Exists at $position")
                pageView.findViewById<ImageView>(R.id.img_vehicle).setImageDrawable(
                    BitmapDrawable(
                        mContext.resources, BitmapFactory
                            .decodeFile(vehicleImage.absolutePath)
                    )
                )
            } else {
                pageView.findViewById<ImageView>(R.id.img_vehicle)
                    .setImageResource(R.drawable.vehicle_placeholderimg)
            }
        } else {
            pageView.findViewById<ImageView>(R.id.img_vehicle)
                .setImageResource(R.drawable.vehicle_placeholderimg)
        }

        return pageView
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        // The page root must be a ConstraintLayout, or this cast throws.
        container.removeView(`object` as ConstraintLayout)
    }


    override fun onClick(v: View?) {
        val id: Int? = v?.id
        // Every page inflates the same layout, so matching ids against the newest page's views
        // also matches clicks on any other page.
        if (id == btn_bluetooth.id || id == txt_bluetoothname.id) {
            GoogleAnalyticsHelper.getInstance(
                mContext
            ).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.ADD_VEHICLE_BLUETOOTH_SCREEN
            )
            Log.d(
                "bt",
                "BTConnected : " + PreferencesManager.newInstance(
                    mContext
                ).getStringValue("BluetoothConnected")
            )
            // With CAR_AUDIO already connected, no dialog opens; the name is written onto the
            // clicked page instead.
            if (PreferencesManager.newInstance(mContext).getStringValue("BluetoothConnected") != null
                && PreferencesManager.newInstance(
                    mContext
                ).getStringValue("BluetoothConnected")
                    .equals("CAR_AUDIO", ignoreCase = true)
            ) {
                // The tag holds the text view of the page that was clicked, so this works even
                // when the shared field points at another page.
                val pageBluetoothName = v!!.getTag(R.id.txt_bluetooth_name) as TextView
                // The "BT" name is preferred; the numeric BluetoothId is shown only when "BT" is
                // null and the id is positive.
                if (PreferencesManager.newInstance(mContext).getStringValue("BT") != null) {
                    pageBluetoothName.visibility = View.VISIBLE
                    pageBluetoothName.text =
                        (PreferencesManager.newInstance(
                            mContext
                        ).getStringValue("BT")
                                + " : " + mContext.getString(R.string.bluetooth_connected))
                } else if (PreferencesManager.newInstance(mContext)
                        .getValue("BluetoothId") != null && PreferencesManager.newInstance(mContext)
                        .getValue("BluetoothId") > 0
                ) {
                    pageBluetoothName.visibility = View.VISIBLE
                    pageBluetoothName.text =
                        (java.lang.Long.valueOf(
                            PreferencesManager.newInstance(
                                mContext
                            ).getValue("BluetoothId")
                        )
                            .toString() + " : " + mContext.getString(R.string.bluetooth_connected))
                }
            } else {
                // The position goes in as a string, for example "2", and the next entry stores the
                // vin of vehicleList[2].
                bn.putString(
                    mContext.getString(R.string.vinnmbr),
                    v!!.getTag(R.string.position).toString()
                )
                bn.putString(
                    mContext.getString(R.string.vehicleidentifier),
                    vehicleList[(v.getTag(R.string.position)).toString().toInt()].vin
                )
                // This adapter is passed as the CallBackListener, so the dialog's result reaches
                // onCallbackSuccess. The cast below requires mContext to be a RootMenuActivity.
                val bluetoothDialog: BluetoothDialog = BluetoothDialog.newInstance(bn, this)
                bluetoothDialog.setTargetFragment(mFragment, 0)
                bluetoothDialog.show(
                    (mContext as RootMenuActivity).supportFragmentManager,
                    "bluetooth"
                )
            }
        } else if (id == nextBtn.id) {
            // The arrows are hidden on the first and last pages, so these steps are only offered
            // inside the list.
            viewPager.currentItem = viewPager.currentItem + 1
        } else if (id == previousBtn.id) {
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }

    /**
     * The tag is either "No Selection" or a page position as a string. Any other text makes toInt
     * throw NumberFormatException.
     */
    override fun onCallbackSuccess(tag: String) {
        if (tag == "No Selection") {
            // btn_bluetooth belongs to the most recently instantiated page, not necessarily the
            // page whose dialog was closed.
            btn_bluetooth.visibility = View.VISIBLE
        } else {
            val vehicleBean = vehicleList[tag.toInt()]
            vehicleBean.bluetooth = true
            DbEngine.getInstance(mContext)!!.insertVehicle(vehicleBean)
            // The list is replaced with a fresh copy from the database, so the next rebuild sees
            // the saved bluetooth flag.
            vehicleList = DbEngine.getInstance(mContext)!!
                .getAllVehicles() as ArrayList<VehicleBean>
            Log.d("bt", "Callbacksuccess : $vehicleList")
        }
        // This flag must be set before notifyDataSetChanged so that getItemPosition returns
        // POSITION_NONE for every page.
        mForceReinstantiateItem = true
        notifyDataSetChanged()
    }
}
