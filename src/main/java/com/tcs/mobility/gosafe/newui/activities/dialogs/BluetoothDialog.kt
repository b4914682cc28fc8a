/*
 * Shows a dialog that lists the phone's bonded Bluetooth devices and lets the user pick one for a
 * vehicle. Each device is kept as one underscore-joined string in deviceList, which the inner
 * BluetoothListAdapter displays directly, so a touch position indexes both. Tapping a row stores
 * the name, a numeric id and the address in PreferencesManager and redraws the list. The confirm
 * button then reads those preferences back into a BluetoothBean, inserts it through DbEngine and
 * reports to the VehicleAdapter before dismissing. mContext is set in onAttach, which runs before
 * onCreateDialog and onViewCreated use it.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tcs.mobility.gosafe.newui.activities.adapters.VehicleAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BluetoothBean

/**
 * Created through newInstance, so the arguments carry the vehicleidentifier and vinnmbr strings
 * that the confirm button reads with !!.
 */
class BluetoothDialog : DialogFragment() {
    /**
     * Built in onCreateDialog and returned as the window that hosts the layout inflated in
     * onCreateView.
     */
    private var newDialog: Dialog? = null

    lateinit var mContext: Context

    var position: Int? = null

    lateinit var vehicleAdapter: VehicleAdapter

    /**
     * Filled by registerForBluetoothUpdates and handed by reference to BluetoothListAdapter, so
     * the same list backs both the display and the tap handling.
     */
    val deviceList = ArrayList<String>()

    var itemselection: Int = 0


    /**
     * Index of the tapped row, or -1 while nothing has been tapped; the confirm button uses it
     * only to choose between saving and reporting "No Selection".
     */
    var mselection: Int = -1


    override fun onAttach(context: Context) {

        super.onAttach(context)

        mContext = context

        itemselection = 0


    }

    override fun onDetach() {

        super.onDetach()

        Log.d("bt", "ondetach")

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.bluetoothdialog, container, false)


    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The tapped row is kept across recreation, as its preferences are.
        savedInstanceState?.let { mselection = it.getInt("mselection", -1) }

    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        // Stored under the same key onCreate reads, so a recreated dialog still treats the earlier
        // tap as a selection.
        outState.putInt("mselection", mselection)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // After recreation the adapter is the one the target VehicleFragment shows again.
        if (!::vehicleAdapter.isInitialized) vehicleAdapter = targetFragment!!.requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter as VehicleAdapter

        val txtChoose = requireView().findViewById(R.id.txt_choose) as TextView

        txtChoose.typeface = getMediumTypeface(mContext)

        val recyclerView = requireView().findViewById(R.id.spinner_bluetoothdevices) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(mContext)

        // The bonded devices are read at this point, so the list reflects pairings as they stood
        // when the view was created.
        val adapter = BluetoothListAdapter(this.registerForBluetoothUpdates())

        recyclerView.adapter = adapter


        requireView().findViewById<RecyclerView>(R.id.spinner_bluetoothdevices)

                .addOnItemTouchListener(RecyclerItemClickListener(mContext, object : RecyclerItemClickListener.OnItemClickListener {

                    override fun onItemClick(view: View, position: Int, isSelected: Boolean) {

                        // Entries in deviceList are the same objects the adapter lists, so the touch
                        // position indexes both.
                        if (position < deviceList.size && deviceList[position].split("_").isNotEmpty()) {

                            // A touch on the lone placeholder row of an empty list fails the size
                            // check above, so mselection stays -1 and nothing is stored.
                            mselection = position

                            // Only the text before the first underscore is stored as the name,
                            // e.g. "Car_1032_AA:BB" stores "Car"; onBindViewHolder compares this
                            // same first part to mark the connected row.
                            PreferencesManager.newInstance(mContext).setStringValue("BT", deviceList[position].split("_")[0])

                            if (deviceList[position].split("_").size > 1) {
                                // Both branches take the second-to-last part, since with four
                                // parts index 2 is also size minus 2; for "Car_1032_AA:BB" the id
                                // becomes 1032, and toLong throws if that part is not a number.
                                if (deviceList[position].split("_").size == 4)
                                    PreferencesManager.newInstance(mContext).setValue("BluetoothId", deviceList[position].split("_")[2].toLong())
                                else PreferencesManager.newInstance(mContext).setValue("BluetoothId", deviceList[position].split("_").let { it[it.size - 2] }.toLong())
                            }

                            // With three or more parts the last one is the address, "AA:BB" in the
                            // example.
                            if (deviceList[position].split("_").size > 2)
                                PreferencesManager.newInstance(mContext).setStringValue("BluetoothAddress", deviceList[position].split("_").last())

                            // Rebinding every row lets onBindViewHolder move the connected label
                            // to the name just stored.
                            adapter.notifyDataSetChanged()

                        }

                    }
                }))



        requireView().findViewById<Button>(R.id.btn_confirmconnection).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                // The bean's device fields come from preferences, so they hold whatever the last
                // tap stored; the vehicle fields come from the arguments and the !! calls throw if
                // a key is absent.
                if (mselection > -1) {

                    val bean: BluetoothBean = BluetoothBean()

                    bean.deviceAddress = PreferencesManager.newInstance(mContext).getStringValue("BluetoothAddress")

                    bean.deviceName = PreferencesManager.newInstance(mContext).getStringValue("BT")

                    bean.vehicleIdentifier = arguments!!.getString(mContext.getString(R.string.vehicleidentifier))!!

                    bean.setIsSelected("1")

                    bean.memberShipID = "009" + arguments!!.getString(mContext.getString(R.string.vinnmbr))

                    val dbEngine = DbEngine.getInstance(mContext)!!

                    dbEngine.insertBluetooth(bean)

                    // vehicleAdapter is set in newInstance or, after recreation, in onViewCreated.
                    vehicleAdapter.onCallbackSuccess(arguments!!.getString(mContext.getString(R.string.vinnmbr))!!)

                } else {

                    Log.d("bt", "No Selection")

                    // The callback receives the literal "No Selection" in place of a vinnmbr, so
                    // the adapter is told about every closing through this button.
                    vehicleAdapter.onCallbackSuccess("No Selection")

                }

                // Runs after either branch, so confirming without a selection also closes the
                // dialog.
                dismiss()


            }

        })


    }

    // Lists bonded devices as "name_deviceClass_address"
    private fun registerForBluetoothUpdates(): ArrayList<String> {


        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        bluetoothAdapter.bondedDevices


        for (device in bluetoothAdapter.bondedDevices) {

            // deviceClass is an int, which gives the middle part that the tap handler parses back
            // with toLong.
            deviceList.add(device.name + "_" + device.bluetoothClass.deviceClass + "_" + device.address)

        }

        // Returns the field itself, which is what lets the tap handler index deviceList by adapter
        // position.
        return deviceList

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // mContext is available here because onAttach runs before onCreateDialog.
        newDialog = Dialog(mContext)

        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Touching outside closes the dialog without running the confirm listener, so neither
        // DbEngine nor vehicleAdapter is called.
        newDialog!!.setCanceledOnTouchOutside(true)

        return newDialog!!
    }


    companion object {

        /**
         * Lets Java callers use BluetoothDialog.newInstance directly.
         */
        @JvmStatic
        fun newInstance(bn: Bundle, adapter: VehicleAdapter): BluetoothDialog {

            val dialog = BluetoothDialog()

            dialog.arguments = bn

            // The adapter is kept in a field rather than in the Bundle, so after recreation
            // onViewCreated fetches it again from the target fragment's ViewPager.
            dialog.vehicleAdapter = adapter

            return dialog
        }
    }


    /**
     * Declared inner so it can read mContext from the dialog.
     */
    inner class BluetoothListAdapter(internal var list: ArrayList<String>) : RecyclerView.Adapter<BluetoothListAdapter.BluetoothViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BluetoothViewHolder {

            val view = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_spinner_item, parent, false)

            return BluetoothViewHolder(view)
        }

        /**
         * An empty list still reports one item so that onBindViewHolder can show the "not found"
         * row at position 0.
         */
        override fun getItemCount(): Int {
            return if (list.size == 0) {
                list.size + 1
            } else {
                list.size
            }
        }

        inner class BluetoothViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal var txtBluetoothName: TextView = itemView.findViewById(R.id.txt_bluetoothname)

            internal var btnConnect: Button = itemView.findViewById(R.id.btn_bluetooth_connect)

            internal var txtNotFound: TextView = itemView.findViewById(R.id.txt_bluetoothnotfound)


        }

        override fun onBindViewHolder(holder: BluetoothViewHolder, position: Int) {

            Log.d("bt", "position is : $position")

            // Only the placeholder row exists in this case, so the name and connect button are
            // hidden.
            if (list.size == 0) {

                holder.txtNotFound.visibility = View.VISIBLE

                holder.txtBluetoothName.visibility = View.GONE

                holder.btnConnect.visibility = View.GONE

            } else {

                holder.txtNotFound.visibility = View.GONE

                holder.txtBluetoothName.visibility = View.VISIBLE

                holder.btnConnect.visibility = View.VISIBLE

                holder.txtBluetoothName.text = list[position].split("_")[0]


                holder.txtBluetoothName.typeface = getMediumTypeface(mContext)

                holder.btnConnect.typeface = getMediumTypeface(mContext)


                holder.btnConnect.isFocusable = false

                // Matching is by name only, so a name stored by an earlier dialog marks its row
                // connected before any tap, and devices sharing that name are all marked.
                if (list[position].split("_")[0] == PreferencesManager.newInstance(mContext).getStringValue("BT")) {

                    holder.btnConnect.text = mContext.getString(R.string.connected)

                    holder.oldPosition

                    holder.btnConnect.setTextColor(ContextCompat.getColor(mContext, R.color.blue))

                } else {

                    holder.btnConnect.text = mContext.getString(R.string.connect)

                    holder.btnConnect.setTextColor(ContextCompat.getColor(mContext, R.color.greyTextColor))
                }

            }

        }


    }


}
