/*
 * Shows the signed-in user's home-screen profile card, with nickname, location, profile picture,
 * score, reward points and projected discount, and sends taps on it to other screens of
 * RootMenuActivity. When the view is created, it fills the card from preferences and the local
 * database, then requests user parameters with itself as the callback. onSuccess tells responses
 * apart by their request URL. It stores the trip lists, score, rewards and discount, refreshes the
 * card, and starts follow-up calls for anomalous, public-transport and missing trips. Nickname
 * editing switches the more button between edit and save states through its tag, and the profile
 * picture comes from a camera permission request, a capture intent and onActivityResult. onAttach
 * must run first, because every method reads mContext.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.textfield.TextInputEditText
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.GetAnomalousTripDataResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateProfileResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.AnomalousTripService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.MissingTripDetailsService
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.gui.R as GuiR
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.MissingTripActivity
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.setVIEWCLICKED
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSAlert
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import detection.fragments.CameraFragment

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import newframework.newdatabase.DbEngine
import newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice.Data
import newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice.GetIntegratedTripDataServiceResponseDTO

import retrofit2.Call

/**
 * Serves as the click listener for every tappable view on the card and as the WebServiceCallBack
 * for every call it starts, so one onSuccess and one onError receive all responses.
 */
class CommonUserDataContentFragment : Fragment(), View.OnClickListener, WebServiceCallBack<Any> {

    /**
     * Assigned in onAttach. Because it is lateinit, any read before the fragment is attached
     * throws.
     */
    lateinit var mContext: Context
    /**
     * Belongs to the hosting activity's layout, not this fragment's, and is looked up in
     * onViewCreated. Nickname saving and the nickname callbacks rely on that lookup having run.
     */
    lateinit var progressBar: ProgressBar
    /**
     * Request code passed to startActivityForResult for the camera and matched again in
     * onActivityResult to pick out the camera result.
     */
    private val CAMERA_REQUEST = 44442

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.commonuserlayout, container, false)
    }

    /**
     * Fills the card from cached values first, so data shows before any network response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nickNameView = view.findViewById<TextView>(R.id.txt_username)
        if (nickNameView != null) {
            // The same preference key is written again when a nickname update succeeds.
            nickNameView.text = PreferencesManager.newInstance(mContext)
                    .getStringValue(FrameworkUtils.USER_NICK_NAME)
        }
        val locationView = view.findViewById<TextView>(R.id.txt_userlocation)
        if (locationView != null) {
            locationView.text =
                    PreferencesManager.newInstance(mContext).getStringValue("userlocation")
        }
        // Fetched through the activity because progress_root is not part of commonuserlayout.
        progressBar = activity!!.findViewById<View>(R.id.progress_root) as ProgressBar
        GoogleAnalyticsHelper.getInstance(mContext.applicationContext).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_SERVICE_CALL,
                "ServiceCallUserParamas",
                AnalyticsConstants.ScreenNameConstants.HOME_SCREEN
        )
        // The reply arrives later in onSuccess or onError, possibly after the view is gone, so the
        // response handlers check view before touching it.
        DashboardCalls.getInstance().getUserParameters(this)
        // The path is the one saved by storeImage. The picture is decoded and drawn as a circle
        // only when a path is stored and the file still exists.
        if (PreferencesManager.newInstance(mContext)
                        .getStringValue(getString(R.string.profilepicavailable)) != null
        ) {
            val profilePicFile =
                    File(PreferencesManager(mContext).getStringValue(getString(R.string.profilepicavailable)))
            if (profilePicFile.exists()) {
                val proilePic = view.findViewById<ImageView>(R.id.profileImage)
                //creating a round bitmap
                val width = view.findViewById<RelativeLayout>(R.id.profile_innerlayout).width
                val height = view.findViewById<RelativeLayout>(R.id.profile_innerlayout).height

                val bitmap = BitmapFactory.decodeFile(profilePicFile.absolutePath)
                val dbm =
                        GuiUtils.getCircleBitmap(width, height, bitmap, mContext)

                proilePic.setImageDrawable(
                        BitmapDrawable(
                                resources,
                                dbm
                        )
                )
            }
        }
         // Only typefaces are set in this block. The null checks let the layout leave out any of
         // these views.
         val titleView = view.findViewById<TextView>(R.id.txt_fragmentitle)
         if (titleView!=null) {
             titleView.typeface = mContext.getboldtypeface()
         }
        val profileEditView = view.findViewById<ImageView>(R.id.profileEdit)
        if (profileEditView != null) {
            profileEditView.setOnClickListener(this)
        }
        val userNameView = view.findViewById<TextView>(R.id.txt_username)
        if (userNameView!= null) {
            userNameView.typeface = mContext.getboldtypeface()
        }
        val userLocationView = view.findViewById<TextView>(R.id.txt_userlocation)
        if (userLocationView != null) {
            userLocationView.typeface = mContext.getMediumTypeface()
        }
        val scoreLabel = view.findViewById<TextView>(R.id.labelscore)
        if (scoreLabel != null) {
            scoreLabel.typeface = mContext.getMediumTypeface()
        }
        val discountLabel = view.findViewById<TextView>(R.id.labeldiscount)
        if (discountLabel != null) {
            discountLabel.typeface = mContext.getMediumTypeface()
        }
        val rewardLabel = view.findViewById<TextView>(R.id.labelreward)
        if (rewardLabel != null) {
            rewardLabel.typeface = mContext.getMediumTypeface()
        }
        // The more button starts in its edit state. Its tag holds the editname string, which
        // onClick compares to decide between entering edit mode and saving.
        view.findViewById<ImageView>(R.id.imgbtnmore)
                .setImageResource(R.drawable.edit_icon)
        view.findViewById<ImageView>(R.id.imgbtnmore).tag =
                getString(R.string.editname)
        view.findViewById<ImageView>(R.id.imgbtnmore).setOnClickListener(this)
        // Every view below routes to onClick, where several ids lead to the same destination
        // screen.
        view.findViewById<ImageButton>(R.id.imgbtn_notification).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.layout_rewards).setOnClickListener(this)
        view.findViewById<TextView>(R.id.labelreward).setOnClickListener(this)
        view.findViewById<TextView>(R.id.txtprofile_rewardpoints).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.layout_scoreparent).setOnClickListener(this)
        view.findViewById<TextView>(R.id.txtprofile_score).setOnClickListener(this)
        view.findViewById<TextView>(R.id.labelscore).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.score_layout).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.layout_discount).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.layout_discountparent)
                .setOnClickListener(this)
        view.findViewById<TextView>(R.id.txtprofile_discountvalue)
                .setOnClickListener(this)
        view.findViewById<TextView>(R.id.labeldiscount).setOnClickListener(this)
        // Shows the stored score, rewards and discount at once. onSuccess calls this again after
        // fresh values are stored.
        updateScoresinUI()
    }

    override fun onResume() {
        super.onResume()
        // The badge is only touched when the database holds notifications and the newAlerts flag
        // is set. Otherwise it keeps its layout state.
        if (DbEngine.getInstance(mContext)!!.notificationsCount > 0) {
            if (PreferencesManager.newInstance(mContext)
                            .getBooleanValue("newAlerts")
            ) {
                view!!.findViewById<TextView>(R.id.notification_count).visibility =
                        View.VISIBLE
                // A negative last-seen count is reset to 0, so the difference below can never be
                // larger than the total count.
                if (PreferencesManager.newInstance(mContext).getValue("lastseencount") < 0) {
                    PreferencesManager.newInstance(mContext).setValue("lastseencount", 0)
                }
                // Unseen count is total minus last seen; for example, 7 stored and 4 seen gives a
                // badge of 3. If the difference is zero or less, the badge stays visible with
                // whatever text it already had.
                val mDifference =
                        DbEngine.getInstance(mContext)!!.notificationsCount - PreferencesManager.newInstance(
                                mContext
                        ).getValue("lastseencount")
                if (mDifference > 0) {
                    view!!.findViewById<TextView>(R.id.notification_count).text =
                            mDifference.toString()
                }
            }
        }
    }


    /**
     * Responses are dispatched by a substring of the request URL. Each branch casts responseModel
     * to its own DTO type, so the URL check decides which cast is attempted.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        if (call.request().url.toString().contains("driver/updateNickName")) {
            // Hides the progress bar shown by the save branch of onClick.
            progressBar.visibility = View.GONE
            val mResponseDTO = responseModel as UpdateProfileResponseDTO
            // A failure only produces an alert when errorDesc equals ERR016. Any other failure
            // shows nothing and keeps the name already on screen.
            if (mResponseDTO.status == "Failure") {
                if (mResponseDTO.errorDesc != null && mResponseDTO.errorDesc == "ERR016") {
                    GSAlert.showAlert(
                            mContext,
                            "",
                            mResponseDTO.errorCode.toString() + ""
                    ).show()
                }
            } else {
                // onClick already put the new name into txt_username before sending the request,
                // so that label's text is the value persisted here.
                val nameView = view?.findViewById<TextView>(R.id.txt_username)
                if (nameView != null) PreferencesManager.newInstance(mContext).setStringValue(
                        FrameworkUtils.USER_NICK_NAME,
                        nameView.text.toString()
                )
            }
        } else if ((call.request().url.toString().contains("getIntegratedTripData"))) {
            val integratedTripDataResponseDTO =
                    responseModel as GetIntegratedTripDataServiceResponseDTO
            // Only "valid" and "expired" are handled. Any other userStatus leaves the card
            // unchanged.
            if (integratedTripDataResponseDTO.data.userStatus == "valid") {
                // Order matters: the trip lists and the score values must be stored before
                // updateScoresinUI reads them back from preferences and the database.
                saveHomeScreenValFromResponseString(integratedTripDataResponseDTO.data)
                updatePreferenceDBValues(integratedTripDataResponseDTO.data)
                // The view may be gone by the time the reply arrives, and updateScoresinUI uses
                // requireView.
                if (view != null) updateScoresinUI()
                // The follow-up call is made only when at least one of the two lists is non-empty.
                // This guarantees that join never receives two null lists.
                if (integratedTripDataResponseDTO.data.anomalousTrips != null && integratedTripDataResponseDTO.data.anomalousTrips!!.size > 0 || integratedTripDataResponseDTO.data.publicTransportTrips != null && integratedTripDataResponseDTO.data.publicTransportTrips!!.size > 0) {
                    val anomalousTrips: List<String>? =
                            integratedTripDataResponseDTO.data.anomalousTrips
                    // The public transport list is treated as mutable because join appends the
                    // anomalous ids directly into it.
                    val publicTransportTrips: MutableList<String>? =
                            integratedTripDataResponseDTO.data.publicTransportTrips as MutableList<String>?
                    val listtripids = join(anomalousTrips, publicTransportTrips)
                    //new server call to anomalous trip service API
                    DashboardCalls.getInstance()
                            .getAnomalousTripData(listtripids, this)
                }
                // The whole data object is passed along. The reply comes back through the
                // getmissingtripdetails branch below.
                if (integratedTripDataResponseDTO.data.missingTrips != null && integratedTripDataResponseDTO.data.missingTrips!!.size > 0) {

                    //fetch details of missing trips
                    DashboardCalls.getInstance()
                            .getMissingTripDetails(integratedTripDataResponseDTO.data, this)
                }

            } else if (integratedTripDataResponseDTO.data.userStatus == "expired") {
                // For an expired user, a flag is set and a local "USER_EXPIRED" broadcast is sent.
                // Only receivers registered with LocalBroadcastManager in this process get it.
                PreferencesManager.newInstance(context!!)
                        .setBooleanValue("alertopenedfromdashboard", true)
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(
                        Intent("USER_EXPIRED")
                )
            }

        } else if (call.request().url.toString().contains("trips/getmissingtripdetails")) {
            println("missing trip service success")
            val missingTripsResponseDTO = responseModel as GetMissingTripDetailsResponseDTO

            // The activity is only launched when parsing yields at least one trip id.
            if (missingTripsResponseDTO.data != null) {
                val missingTripDataModel = MissingTripDetailsService().parseMissingTripDetails(
                        mContext,
                        missingTripsResponseDTO.data
                )
                if (missingTripDataModel.tripIds.size != 0) {
                    val specialTripSharedPref = mContext.getSharedPreferences(
                            GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME,
                            Context.MODE_PRIVATE
                    )
                    val specialTripPrefEditor = specialTripSharedPref.edit()
                    // The HashSet drops duplicate ids; for example, ids a, b, a are stored as the
                    // set {a, b}.
                    val tripSet = HashSet<String>()
                    for (id in missingTripDataModel.tripIds) {
                        tripSet.add(id)
                    }
                    specialTripPrefEditor.putStringSet(GSUtil.MISSING_TRIPIDS, tripSet)
                    // commit writes synchronously, so the ids are saved before MissingTripActivity
                    // starts.
                    specialTripPrefEditor.commit()
                    val intent =
                            Intent(mContext, MissingTripActivity::class.java)
                    val bundle = Bundle()
                    // The same ids, duplicates included, also go to MissingTripActivity in the
                    // bundle under "tripIDs".
                    bundle.putStringArray("tripIDs", missingTripDataModel.tripIds)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        } else if (call.request().url.toString().contains("trips/getAnomalusTrip")) {
            // The anomalous trip list is handed to AnomalousTripService along with the context.
            // Nothing on this screen changes in this branch.
            val anomalousTripServiceTemp = AnomalousTripService()
            val responsemodel = responseModel as GetAnomalousTripDataResponseDTO
            val data = responsemodel.data!!
            val anomalousTripList = data.anomalousTripList!!
            anomalousTripServiceTemp.parseAndCreateAnomalousModel(
                    mContext,
                    anomalousTripList
            )
        }
    }

    /**
     * Acts only on failed nickname updates. Errors from other calls are not handled here.
     */
    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onError(call: Call<Any>, errorMessage: String?) {
        if (call.request().url.toString().contains("driver/updateNickName")) {
            progressBar.visibility = View.GONE
            // The progress bar is hidden even when the view is gone. After that, the method
            // returns without touching any views.
            if (view == null) return
            // Hides the keyboard from the currently focused window, if there is one.
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                        if (activity != null && activity!!.currentFocus != null) activity!!.currentFocus!!.windowToken else null,
                        0
                )
            }
            // Puts the card back into its non-edit state. The edit icon and tag return, so the
            // next tap enters edit mode again.
            view!!.findViewById<ImageView>(R.id.imgbtnmore)
                    .setImageResource(R.drawable.edit_icon)
            view!!.findViewById<ImageView>(R.id.imgbtnmore).tag =
                    getString(R.string.editname)
            view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).visibility =
                    View.GONE
            view!!.findViewById<TextView>(R.id.txt_username).visibility = View.VISIBLE
            // Reverts the label to the last stored nickname, undoing the name onClick put there
            // before the request.
            view!!.findViewById<TextView>(R.id.txt_username).text =
                    PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NICK_NAME)
            GSAlert.showAlert(mContext, "", errorMessage!!).show()
        }
    }

    /**
     * Only logs the message. The card keeps showing its cached values.
     */
    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
    }

    /**
     * This must run before onViewCreated, which reads mContext straight away.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results for other request codes and any cancelled capture.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            val proilePic = view!!.findViewById<ImageView>(R.id.profileImage)
            // ACTION_IMAGE_CAPTURE started without EXTRA_OUTPUT returns a small thumbnail Bitmap
            // in the "data" extra, which is what is read here.
            val photo = data!!.extras!!["data"] as Bitmap?
            val dbm = storeImage(photo!!)
            // Uses a fixed 250 by 250 size, unlike onViewCreated, which takes the size from the
            // inner layout.
            val dbmCircle = GuiUtils.getCircleBitmap(250, 250, dbm!!, mContext)
            proilePic.setImageDrawable(
                    BitmapDrawable(
                            resources,
                            dbmCircle
                    )
            )
        }
    }

 /**
  * Reached after the camera permission request made in onClick. Only the
  * CameraFragment.PERMISSIONS_REQUEST code is acted on.
  */
 override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      when (requestCode) {
         CameraFragment.PERMISSIONS_REQUEST -> {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               GoogleAnalyticsHelper.getInstance(mContext).trackEvent(
                  AnalyticsConstants.ActionNameConstants.ACTION_IMAGE_CAPTURE!!,
                  AnalyticsConstants.EventNameConstants.UPDATE_USER_IMAGE!!,
                  AnalyticsConstants.LabelIdConstants.IMAGE_CAPTURE!!
               )
               val chooserIntent =
                     Intent(MediaStore.ACTION_IMAGE_CAPTURE)
               // The camera is started only when some installed app can handle the capture intent.
               // This avoids an ActivityNotFoundException.
               if (chooserIntent.resolveActivity(mContext.packageManager) != null) {
                  // The result comes back to onActivityResult under CAMERA_REQUEST.
                  startActivityForResult(
                     Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                     CAMERA_REQUEST
                  )
               }
            }
         }
         else -> {
         }
      }
   }

    private fun storeImage(image: Bitmap): Bitmap? {
        // Returns null when the profile picture directory is missing and cannot be created.
        val mFile = getOutputMediaFile()
        if (mFile == null) {
            GSLogger.showLog("Error creating media file, check storage permissions: ")
            return null
        }
        try {
            // The path is recorded before writing. onViewCreated still checks that the file exists
            // before decoding it.
            PreferencesManager.newInstance(mContext)
                    .setStringValue(
                            getString(R.string.profilepicavailable),
                            mFile.absolutePath
                    )
            val fos = FileOutputStream(mFile)
            // The image is written as PNG into the file named by getOutputMediaFile.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.close()
            // Returns the bitmap that was passed in, not a copy read back from disk.
            return image
        } catch (e: FileNotFoundException) {
            GSLogger.showLog("File not found: " + e.message)
        } catch (e: IOException) {
            GSLogger.showLog("Error accessing file: " + e.message)
        }

        // Reached only after one of the two exceptions has been logged.
        return null
    }

    /** Create a File for saving the profile picture  */
    private fun getOutputMediaFile(): File? {
        // The directory sits under the app's files directory, with a path built from the package
        // name constant and the profile picture directory constant.
        val mFile = File(
                "/data/data/" + BuildSettings.GOSAFE_PACKGE_NAME + "/files" + GSLogger.PROFILE_PIC_DIR
        )
        // Creates the directory when it is missing. A null return tells storeImage the directory
        // could not be made.
        if (!mFile.exists())
            if (!mFile.mkdirs())
                return null

        // The timestamp has minute resolution. Two captures in the same minute get the same file
        // name, and the later one overwrites the earlier file.
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
        val mediaFile: File
        // File names have the form DP_ followed by day, month, year, an underscore, then hour and
        // minute.
        val mImageName = "DP_$timeStamp.jpg"
        mediaFile = File(mFile.path + File.separator + mImageName)
        return mediaFile
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Camera permission is requested only on API 23 and above, and the answer arrives in
            // onRequestPermissionsResult. On older versions this tap does nothing.
            GuiR.id.profileEdit -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        CameraFragment.PERMISSIONS_REQUEST
                )
            }
            GuiR.id.imgbtnmore -> {
                val inputMethodManager =
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The tag records the button's state. If it holds the editname string, the tap
                // enters edit mode; otherwise the tap saves.
                if (v!!.tag.toString() == getString(R.string.editname)) {
                    // Forces the soft keyboard open for typing the new nickname.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    setVIEWCLICKED(true)
                    v.tag = getString(R.string.save)
                    (v as ImageView).setImageResource(R.drawable.save)
                    view!!.findViewById<TextView>(R.id.txt_username).visibility =
                            View.GONE
                    view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).visibility =
                            View.VISIBLE
                    view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).requestFocus(0) //focus the nickname field
                    (activity as RootMenuActivity).changeFragment(
                            getString(R.string.editprofile),
                            null
                    )
                } else {
                    // Shown here and hidden again by onSuccess, by onError, or by either
                    // validation failure below.
                    progressBar.visibility = View.VISIBLE
                    val imm =
                            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                            activity?.currentFocus?.windowToken,
                            0
                    )
                    // The button is switched back to its edit state before validation, so it stays
                    // in that state whatever the outcome.
                    v.tag = getString(R.string.editname)
                    (v as ImageView).setImageResource(R.drawable.edit_icon)
                    view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).visibility =
                            View.GONE
                    view!!.findViewById<TextView>(R.id.txt_username).visibility = View.VISIBLE
                    // Empty text sends no request and only shows the empty-nickname prompt.
                    if (view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text.toString() != null && view!!.findViewById<TextInputEditText>(
                                    R.id.etxt_editnickname
                            ).text.toString().length > 0
                    ) {
                        var name: String? = null
                        var isValid = false
                        // The loop stops at the first character that is not a letter or digit.
                        // isValid ends true only when the last index was reached without stopping.
                        // For example, "nick1" passes, while "nick 1" stops at index 4 with
                        // isValid still false from index 3.
                        for (i in 0 until view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text.toString().length) {
                            val ch =
                                    view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text.toString()[i]
                            if (Character.isLetterOrDigit(ch)) name += ch else break
                            isValid =
                                    i == view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text.toString().length - 1
                        }
                        if (isValid) {
                            // The nickname is always sent with the private flag true. The label is
                            // updated right away, before the server replies.
                            updateUserName(
                                view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text.toString(),
                                true
                            )
                            view!!.findViewById<TextView>(R.id.txt_username).text =
                                    view!!.findViewById<TextInputEditText>(
                                            R.id.etxt_editnickname
                                    ).text.toString()
                        } else {
                            progressBar.visibility = View.GONE
                            GSAlert.showAlert(
                                    mContext,
                                    "",
                                    getString(R.string.invalidnicknameformat)
                            ).show()
                            // Clears the field after an invalid nickname so the user starts over.
                            view!!.findViewById<TextInputEditText>(R.id.etxt_editnickname).text!!.clear()
                        }
                    } else {
                        progressBar.visibility = View.GONE
                        GSAlert.showAlert(
                                mContext,
                                "",
                                getString(R.string.prompt_empty_nickname)
                        ).show()
                    }
                }
            }
            // Three ids open the discount page. layout_discount below leads to the same page.
            GuiR.id.txtprofile_discountvalue, GuiR.id.layout_discountparent, GuiR.id.labeldiscount -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.discount_page),
                    null
            )
            // Any of the four score views opens the score screen.
            GuiR.id.score_layout, GuiR.id.txtprofile_score, GuiR.id.labelscore, GuiR.id.layout_scoreparent -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.score),
                    null
            )
            GuiR.id.layout_discount -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.discount_page),
                    null
            )
            // The notification button opens the notifications screen through the activity.
            GuiR.id.imgbtn_notification -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.notifications_title),
                    null
            )
            // Passes the points currently shown to the reward screen. updateScoresinUI writes that
            // label as a whole number, which toInt parses.
            GuiR.id.txtprofile_rewardpoints, GuiR.id.labelreward, GuiR.id.layout_rewards -> {
                val bundle = Bundle()
                bundle.putInt(
                        "rewardpoints",
                        view!!.findViewById<TextView>(R.id.txtprofile_rewardpoints)?.text.toString().toInt()
                )
                (activity as RootMenuActivity).changeFragment(
                        getString(R.string.reward_points),
                        bundle
                )
            }
        }
    }

    /**
     * When both lists are present, the anomalous ids are appended into the public transport list
     * itself, and a copy is returned; for example, [p1] plus [a1, a2] gives [p1, a1, a2]. With one
     * list null, a copy of the other is returned. The caller ensures at least one is present.
     */
    private fun join(
            anomalousTrips: List<String>?,
            publicTransports: MutableList<String>?
    ): ArrayList<String> {
        return if (publicTransports != null && anomalousTrips != null) {
            publicTransports.addAll(anomalousTrips)
            ArrayList(publicTransports)
        } else if (publicTransports == null) ArrayList(
                anomalousTrips!!
        ) else ArrayList(publicTransports)
    }

    //stores the score, reward points and projected discount of the user
    private fun updatePreferenceDBValues(data: Data) {
        // Requires score and rewardPoints in the response, because the !! calls throw otherwise.
        // The score is saved to the user record as a string, then read back as a float into
        // PROJECTED_SCORE.
        val mScore: Float? = data.score
        val dbEngine = DbEngine.getInstance(mContext)
        val mGoSafeUser = dbEngine!!.getUser(dbEngine.customerId)
        mGoSafeUser!!.score = mScore!!.toString()
        dbEngine.insertUser(mGoSafeUser)
        val previousScore =
                PreferencesManager(mContext).getFloatValue(UtilConstants.PROJECTED_SCORE)
        PreferencesManager(mContext).setFloatValue(
                UtilConstants.PROJECTED_SCORE,
                mGoSafeUser.score!!.toFloat()
        )
        // Reward points and the projected discount are stored as longs. updateScoresinUI reads
        // these preferences back.
        PreferencesManager(mContext).setValue(
                UtilConstants.REWARD_POINTS,
                data.rewardPoints!!.toLong()
        )
        PreferencesManager(mContext).setValue(
                UtilConstants.PROJECTED_DISCOUNT,
                data.getprojectedDiscount().toLong()
        )
    }

    //private methods
    private fun saveHomeScreenValFromResponseString(responsejson: Data) {
        // Each trip list is stored as one comma-joined string; for example, ["t1", "t2"] becomes
        // "t1,t2". An absent or empty list leaves the earlier stored value untouched.
        if (responsejson.publicTransportTrips != null && responsejson.publicTransportTrips!!.size > 0) {
            PreferencesManager(mContext).setStringValue(
                    UtilConstants.PUBLIC_TRANSPORT,
                    TextUtils.join(",", responsejson.publicTransportTrips!!)
            )
        }
        if (responsejson.anomalousTrips != null && responsejson.anomalousTrips!!.size > 0) {
            PreferencesManager(mContext).setStringValue(
                    UtilConstants.ANOMALOUS_TRANSPORT,
                    TextUtils.join(",", responsejson.anomalousTrips!!)
            )
        }
        if (responsejson.missingTrips != null && responsejson.missingTrips!!.size > 0) {
            PreferencesManager(mContext).setStringValue(
                    UtilConstants.MISSING_TRANSPORT,
                    TextUtils.join(",", responsejson.missingTrips!!)
            )
        }
    }

    /**
     * Uses requireView, which throws once the view is destroyed, so callers must make sure the
     * view exists.
     */
    private fun updateScoresinUI() {
        val discount: Long =
                PreferencesManager.newInstance(mContext).getValue(UtilConstants.PROJECTED_DISCOUNT)
        val view =
                requireView().findViewById<TextView>(R.id.txtprofile_discountvalue)
        // A discount of 0 shows "5%", a negative one shows "0%", and any other value shows as is;
        // for example, 12 shows "12%".
        if (view != null) view.text =
                if (discount == 0L) "5%" else if (discount < 0) "0%" else java.lang.String.valueOf(
                        discount
                ) + "%"
        val dbEngine = DbEngine.getInstance(mContext)
        val mUser = dbEngine!!.getUser(dbEngine.customerId)
        val rewardPoints = PreferencesManager(mContext).getValue(UtilConstants.REWARD_POINTS)
        // A missing user, a null score or the text "NaN" all become "0".
        val strScore: String? =
                if (mUser != null && mUser.score != null && mUser.score != "NaN") mUser.score!! else "0"
        // A blank or non-positive score becomes 0. A positive one is parsed as a float.
        val score = if (strScore != null && strScore!!.trim({ it <= ' ' }).length > 0
                        && strScore.toFloat() > 0
        ) strScore!!.toFloat() else 0f
        if (requireView().findViewById<TextView>(R.id.txtprofile_rewardpoints) != null) {
            requireView().findViewById<TextView>(R.id.txtprofile_rewardpoints).text =
                    (if (rewardPoints <= 0) 0 else rewardPoints).toString()
        }
        if (requireView().findViewById<TextView>(R.id.txtprofile_score) != null) {
            // Formats the score with one decimal place in the default locale; for example, 3.46
            // shows as "3.5", and the decimal separator follows the device settings.
            requireView().findViewById<TextView>(R.id.txtprofile_score).text =
                    java.lang.String.format("%.1f", score)
        }
        requireView().findViewById<TextView>(R.id.txtprofile_rewardpoints)
                .setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txtprofile_score)
                .setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txtprofile_discountvalue)
                .setTypeface(mContext.getboldtypeface())
    }

    /**
     * The isPrivate flag is "0" when mPrivate is true and "1" when it is false. The reply is
     * expected back in onSuccess or onError of this fragment.
     */
    private fun updateUserName(mName: String, mPrivate: Boolean) {
        val userProfileRequestDTO = UpdateUserProfileRequestDTO()
        userProfileRequestDTO.driverId = DbEngine.getInstance(mContext)!!.customerId
        userProfileRequestDTO.isPrivate = Integer.toString(if (!mPrivate) 1 else 0)
        userProfileRequestDTO.nickName = mName
        userProfileRequestDTO.updateKey = "nickname"
        ProfileCalls.getInstance().updateNickname(this, userProfileRequestDTO)
    }

    companion object {


        @JvmStatic
        fun newInstance(): CommonUserDataContentFragment {
            val fragment =
                CommonUserDataContentFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Has no body. This fragment reacts only through onSuccess, onError and onNetworkNotAvailable.
     */
    override fun onCallbackSuccess(tag: String) {

    }
}
