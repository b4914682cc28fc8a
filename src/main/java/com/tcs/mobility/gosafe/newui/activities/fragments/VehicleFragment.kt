/*
 * Lists the stored vehicles in a pager and offers a form to add one, with an optional camera photo
 * that is cropped before it is saved. A vehicle is added either by the add button or by the Done
 * key on the model field. Both read make and model, insert a VehicleBean through DbEngine, copy
 * the returned row id into vin, send the bean through ProfileCalls with this fragment as the
 * callback, and rebuild the pager adapter. A photo goes from the camera intent to
 * onActivityResult, then through UCrop back to onActivityResult, and then to storeImage, which
 * writes the file and stamps imageShotTime. That timestamp links a stored image to the next saved
 * vehicle and is reset to 0 when the form is reopened or a new capture starts.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.textfield.TextInputEditText
import com.naver.android.helloyako.imagecrop.view.ImageCropView
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ActionNameConstants.Companion.ACTION_VIEW_SCREEN
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.EventNameConstants.Companion.SCREEN_LOADING
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ScreenNameConstants.Companion.ADD_VEHICLE_DETAILS_SCREEN
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ScreenNameConstants.Companion.CAPTURE_VEHICLE_IMAGE
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ScreenNameConstants.Companion.INVEHICLE_SETTINGS_SCREEN
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.VehicleAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.yalantis.ucrop.UCrop

import detection.fragments.CameraFragment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.VehicleBean

import retrofit2.Call

/**
 * Handles clicks, editor actions and web-service results for its own views, registering itself as
 * the listener for each. Views are looked up by id in the inflated layout on every use, so nothing
 * is cached between calls.
 */
@SuppressLint("NewApi")
class VehicleFragment : Fragment(), View.OnClickListener, WebServiceCallBack<Any>, TextView.OnEditorActionListener {
    /**
     * Left empty, so a success reported only by tag has no effect on the screen.
     */
    override fun onCallbackSuccess(tag: String) {
            }

    /**
     * The arguments bundle is empty but non-null, so the arguments?.let block in onCreate always
     * runs for fragments made here.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            VehicleFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    /**
     * Assigned in onAttach, which runs before onCreate and onViewCreated; reading it before
     * attachment throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    lateinit var mViewpager: ViewPager
    lateinit var rightArrow:View
    lateinit var leftArrow:View
    /**
     * Request code that lets onActivityResult tell the camera result apart from
     * UCrop.REQUEST_CROP.
     */
    private val CAMERA_REQUEST = 44442
    /**
     * Millisecond time of the last image written by storeImage, or 0 when none is stored for the
     * current form. It becomes both the suffix of the preference key holding the image path and
     * the string given to setIsSelected. For example, a store at time 12345 saves the path under
     * the vehicleimage string followed by 12345, and the bean gets "12345".
     */
    var imageShotTime:Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            Log.d("vehicle","vehicle fragment oncreate")
        }
        // activity!! is non-null here because onCreate follows onAttach; one screen-view event is
        // logged per fragment creation.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(ACTION_VIEW_SCREEN, SCREEN_LOADING,INVEHICLE_SETTINGS_SCREEN)
    }

    /**
     * Inflated without attaching to the container; every requireView() lookup below searches this
     * layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_vehicle, container, false)


    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager gets an adapter only when at least one vehicle is stored; otherwise the
        // placeholder stays visible and the adapter stays null.
        if (DbEngine.getInstance(mContext)!!.vehiclesCount> 0){
            requireView().findViewById<ImageView>(R.id.img_placeholder).visibility = View.GONE
            // The cast requires getAllVehicles to return an ArrayList at runtime; any other List
            // type throws ClassCastException.
            requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter = VehicleAdapter(DbEngine.getInstance(mContext)!!.getAllVehicles() as ArrayList<VehicleBean>,mContext,this)
        }
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<Button>(R.id.btn_add_vehicle).setTypeface(getboldtypeface(mContext))
        requireView().findViewById<Button>(R.id.btn_addvehicle).setTypeface(getboldtypeface(mContext))
        requireView().findViewById<TextView>(R.id.lbl_make).setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<TextView>(R.id.lbl_model).setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<ImageView>(R.id.imgbtnmore).visibility= View.GONE

        requireView().findViewById<View>(R.id.btn_capture_vehicleimage).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.commonsidemenu).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_addvehicle).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_add_vehicle).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vehiclecrop_btn).setOnClickListener(this)
        // Gives the model field a Done key, which onEditorAction treats as submitting the form.
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).imeOptions = EditorInfo.IME_ACTION_DONE

        // Animates size changes of the root when cards switch between VISIBLE and GONE.
        requireView().findViewById<ConstraintLayout>(R.id.layout_root_vehicle).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        requireView().findViewById<Button>(R.id.btn_add_vehicle).isEnabled = true
        requireView().findViewById<TextView>(R.id.txt_fragmentitle).text = getString(R.string.layout_more_my_vehicles_title)
        requireView().findViewById<TextView>(R.id.txt_fragmentitle).setTypeface(getboldtypeface(mContext))
        // Both text fields send editor actions here: make moves focus to model, and model submits.
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).setOnEditorActionListener(this)
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).onFocusChangeListener
        requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).setOnEditorActionListener(this)
    }

    /**
     * The view id is matched against ids looked up at call time, so each branch depends on those
     * views existing in the current layout. It returns true to consume the action and false for
     * any other view.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).id -> {
                Log.d("imelog","clicked done")
                // For a hardware key, only the down event goes on to submit; the up event is
                // consumed without effect, so one press adds one vehicle.
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return true
                }
            // On this path only make must be non-empty; an empty model is stored as an empty
            // string.
            if(requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).text.toString().isNotEmpty()) {
                requireView().findViewById<View>(R.id.card_add_vehicle).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.card_vehicledata).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_usercard).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_fragmentitle).text = getString(R.string.layout_more_my_vehicles_title)
                val vehiclemodel = VehicleBean()
                vehiclemodel.vehicleMake = requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).text.toString()
                vehiclemodel.vehicleModel = requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).text.toString()
                // Links the stored image to this vehicle; if no image was stored since the form
                // was reset, the value is "0".
                vehiclemodel.setIsSelected(imageShotTime.toString())
                // insertVehicle returns the new row id, which is copied into vin so the bean sent
                // to ProfileCalls carries the local id.
                val rowId = DbEngine.getInstance(mContext)!!.insertVehicle(vehiclemodel)
                vehiclemodel.vin = rowId.toString()
                // The network result only reaches the logging callbacks below; the local row stays
                // inserted whether the request succeeds or fails.
                ProfileCalls.getInstance().updatevehicledata(this, vehiclemodel)
                GSAlert.showAlert(mContext, null, resources.getString(R.string.vehicleadded))!!.show()
                // After a successful insert the count is at least 1, so the adapter is rebuilt
                // from the full list including the new vehicle.
                if (DbEngine.getInstance(mContext)!!.vehiclesCount > 0) {
                    requireView().findViewById<ImageView>(R.id.img_placeholder).visibility = View.GONE
                    requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter = VehicleAdapter(DbEngine.getInstance(mContext)!!.getAllVehicles() as ArrayList<VehicleBean>,mContext, this)
                }
                // The add button stays disabled until btn_addvehicle reopens the form.
                requireView().findViewById<Button>(R.id.btn_add_vehicle).isEnabled = false
                // adapter!! depends on the branch above having set an adapter.
                requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter!!.notifyDataSetChanged()
            }else{
                GSAlert.showAlert(mContext, null, resources.getString(R.string.vehicldataempty))!!.show()
            }
                // The keyboard is hidden on both outcomes, and the boolean from
                // hideSoftInputFromWindow becomes the handled flag.
                val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                return imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
            }
            requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).id -> {
                // Scrolls by the scroll view's own bottom coordinate so the model field comes into
                // view before it takes focus.
                requireView().findViewById<NestedScrollView>(R.id.scrollview_vehicleform).scrollTo(0,requireView().findViewById<NestedScrollView>(R.id.scrollview_vehicleform).bottom)
                return requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).requestFocus()
            }
            else -> return false
        }
    }

    /**
     * The only place mContext is set; every other method relies on it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Dispatches on the clicked view's id; a click from a view that is not listed does nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            // This path requires both make and model. A photo is optional: with none stored,
            // setIsSelected receives "0". Unlike the Done path, it leaves the add button enabled.
            requireView().findViewById<Button>(R.id.btn_add_vehicle).id -> {

                val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
                if (requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).text.toString().isNotEmpty() && requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).text.toString().isNotEmpty()
                    && requireView().findViewById<ImageView>(R.id.img_vehicleimage) != null) {
                    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
                    requireView().findViewById<View>(R.id.card_add_vehicle).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.card_vehicledata).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_usercard).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_fragmentitle).text = getString(R.string.layout_more_my_vehicles_title)
                    val vehiclemodel = VehicleBean()
                    vehiclemodel.vehicleMake = requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).text.toString()
                    vehiclemodel.vehicleModel = requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).text.toString()
                    vehiclemodel.setIsSelected(imageShotTime.toString())

                    val rowId = DbEngine.getInstance(mContext)!!.insertVehicle(vehiclemodel)
                    vehiclemodel.vin = rowId.toString()
                    ProfileCalls.getInstance().updatevehicledata(this, vehiclemodel)
                    GSAlert.showAlert(mContext, null, resources.getString(R.string.vehicleadded))!!.show()
                    if (DbEngine.getInstance(mContext)!!.vehiclesCount > 0) {
                        requireView().findViewById<ImageView>(R.id.img_placeholder).visibility = View.GONE

                        requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter = VehicleAdapter(DbEngine.getInstance(mContext)!!.getAllVehicles() as ArrayList<VehicleBean>,mContext, this)
                    }

                    requireView().findViewById<ViewPager>(R.id.viewpager_vehiclelist).adapter!!.notifyDataSetChanged()

                } else {
                    // requireActivity() throws if the fragment is detached at click time.
                    GSAlert.showAlert(requireActivity(), null, resources.getString(R.string.vehicldataempty))!!.show()
                }
            }
            // Resets the form for a new vehicle. Setting imageShotTime to 0 keeps the previous
            // photo from being linked, and the title changes to the add text that the side-menu
            // branch checks.
            requireView().findViewById<Button>(R.id.btn_addvehicle).id -> {
                imageShotTime = 0
                requireView().findViewById<Button>(R.id.btn_add_vehicle).isEnabled = true
                requireView().findViewById<ImageView>(R.id.btn_capture_vehicleimage).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.card_add_vehicle).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.card_vehicledata).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_usercard).visibility = View.GONE
                requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemake).text!!.clear()
                requireView().findViewById<TextInputEditText>(R.id.etxt_vehiclemodel).text!!.clear()
                requireView().findViewById<Button>(R.id.vehiclecrop_btn).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_vehicleimage).setImageResource(R.drawable.vehicle_placeholderimg)
                requireView().findViewById<ImageView>(R.id.img_vehicleimage).visibility = View.VISIBLE
                requireView().findViewById<ImageCropView>(R.id.img_crop).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_fragmentitle).text = getString(R.string.addvehicle)
                GoogleAnalyticsHelper.getInstance(requireActivity().applicationContext).trackEvent(ACTION_VIEW_SCREEN, SCREEN_LOADING,ADD_VEHICLE_DETAILS_SCREEN)
            }

            // The title text serves as the screen state. With the list title showing, the click
            // moves to the achievements fragment through RootMenuActivity; otherwise it closes the
            // form and returns to the list.
            requireView().findViewById<ImageButton>(R.id.commonsidemenu).id -> {
                if (requireView().findViewById<TextView>(R.id.txt_fragmentitle).text == getString(R.string.layout_more_my_vehicles_title)) {
                   (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag),null)
                }else{
                    requireView().findViewById<View>(R.id.card_add_vehicle).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.card_vehicledata).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_usercard).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_fragmentitle).text = getString(R.string.layout_more_my_vehicles_title)
                }
            }
            // Without camera permission, the request's result goes on in
            // onRequestPermissionsResult. With permission, the camera opens only if some app
            // resolves the capture intent, and the analytics event is logged either way.
            requireView().findViewById<View>(R.id.btn_capture_vehicleimage).id -> {
                imageShotTime = 0
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA),CameraFragment.PERMISSIONS_REQUEST)
                } else {
                    if(Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(mContext.packageManager) != null) {
                        startActivityForResult( Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST)
                    }
                    GoogleAnalyticsHelper.getInstance(requireActivity().applicationContext).trackEvent(ACTION_VIEW_SCREEN, SCREEN_LOADING,CAPTURE_VEHICLE_IMAGE!!)
                }
            }
            // Cropping runs only when no scale gesture is in progress. croppedImage is read twice,
            // once to store and once to display.
            requireView().findViewById<Button>(R.id.vehiclecrop_btn).id->{
                if (!requireView().findViewById<ImageCropView>(R.id.img_crop).isChangingScale()){
                    storeImage(requireView().findViewById<ImageCropView>(R.id.img_crop).croppedImage)
                    requireView().findViewById<ImageCropView>(R.id.img_crop).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.img_vehicleimage).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.img_vehicleimage).setImageBitmap(requireView().findViewById<ImageCropView>(R.id.img_crop).croppedImage)
                    requireView().findViewById<Button>(R.id.vehiclecrop_btn).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.btn_capture_vehicleimage).visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * The network callbacks only log; none of them changes the UI or the local database.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        GSLogger.showLog("success")
    }

    override fun onError(call: Call<Any>, exception: String?) {
            GSLogger.showLog(exception)
    }

    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns a small bitmap in the "data"
                // extra. The !! calls throw if the result intent or its extras are missing.
                if (data!!.getExtras()!!.get("data") != null) {
                    // UCrop takes Uris, so the bitmap is first written to a cache file.
                    val tempUri = getImageUri(data.getExtras()!!.get("data") as Bitmap)
                    // A millisecond timestamp names the cropped output in the cache directory,
                    // separate from the SRC_ source file.
                    val destinationFileName = "IMG_" + System.currentTimeMillis()
                    val destinationUri = Uri.fromFile(
                        File(mContext.cacheDir,
                            destinationFileName
                        )
                    )

                    // Sets the compression quality to 100 and the maximum bitmap size to 10000 for
                    // the crop screen.
                    val options = UCrop.Options()
                    options.setCompressionQuality(100)
                    options.setMaxBitmapSize(10000);

                    // Keeps the source aspect ratio and limits the result to 250 pixels on each
                    // side.
                    val uCrop= UCrop.of(tempUri, destinationUri)
                        .useSourceImageAspectRatio()
                        .withMaxResultSize(250,250)
                        .withOptions(options)

                    // Starting from the fragment sends the crop result to this onActivityResult, not
                    // the activity's.
                    startActivityForResult(uCrop.getIntent(mContext), UCrop.REQUEST_CROP)
                }
                // Runs whenever the camera returns OK, even without a bitmap. btn_addvehicle or
                // the crop button shows the capture button again.
                requireView().findViewById<ImageView>(R.id.btn_capture_vehicleimage).visibility = View.INVISIBLE

            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            // result delivered by UCrop
            val uri = UCrop.getOutput(data!!)
            // Decodes the cropped file, and storeImage then copies it to app storage and updates
            // imageShotTime.
            val bmImg = MediaStore.Images.Media.getBitmap(mContext.contentResolver,uri)
            storeImage(bmImg)
            // The displayed copy is forced to 250x250 without filtering, which stretches a
            // non-square crop.
            requireView().findViewById<ImageView>(R.id.img_vehicleimage).setImageBitmap(Bitmap.createScaledBitmap(bmImg,250,250,false))
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and then writes it out. A null bitmap
     * yields an empty file, and the Uri is still returned.
     */
    fun getImageUri(inImage: Bitmap?): Uri {
        val bytes = ByteArrayOutputStream()
        inImage?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // The bitmap is written to a private cache file and its file Uri is returned.
        val srcFile = File(mContext.cacheDir, "SRC_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(srcFile).use { it.write(bytes.toByteArray()) }
        return Uri.fromFile(srcFile)
    }
    /**
     * Returns the absolute path of the written file, or null when the directory cannot be created
     * or writing fails. imageShotTime and the preference entry are set before the bytes are
     * written, so after an IOException they still point at the path.
     */
    private fun storeImage(image: Bitmap):String? {
        val pictureFile = getOutputMediaFile()
        if (pictureFile == null) {
            GSLogger.showLog(
                "Error creating media file, check storage permissions: "
            )
            return  null
        }
        try {
            imageShotTime = System.currentTimeMillis()
            PreferencesManager.newInstance(mContext).setStringValue(getString(R.string.vehicleimage)+imageShotTime,pictureFile.absolutePath)
            val fos = FileOutputStream(pictureFile)
            // PNG is lossless, so the quality argument has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
            return pictureFile.getAbsolutePath()
        } catch (e: FileNotFoundException) {
            GSLogger.showLog("File not found: " + e.message)
        } catch (e: IOException) {
            GSLogger.showLog("Error accessing file: " + e.message)
        }

        return null
    }

    private fun getOutputMediaFile(): File? {
        // Builds the directory from the package-name and vehicle-directory constants under a fixed
        // /data/data path instead of asking the Context for it.
        val mediaStorageDir = File("/data/data/" + GSLogger.GOSAFE_PACKGE_NAME + "/files" + GSLogger.VEHICLE_DIR)
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null only when the directory is missing and mkdirs fails; storeImage then
            // logs and stores nothing.
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        // Create a media file name
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(Date())
        val mediaFile: File
        // The name has millisecond resolution, "DP_ddMMyyyy_HHmmssSSS.jpg", so images stored in
        // the same minute go to separate files.
        val mImageName = "DP_$timeStamp.jpg"
        // Only the File object is built here; the file itself is created when storeImage opens a
        // FileOutputStream on it.
        mediaFile = File(mediaStorageDir.path + File.separator + mImageName)
        return mediaFile
    }
    /**
     * requestCode is not checked, so any permission result reaching this fragment is handled as
     * the camera request, and only the first grant result is read. The analytics event is logged
     * whether or not permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(mContext.packageManager) != null) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST)
            }
        }
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(ACTION_VIEW_SCREEN, SCREEN_LOADING,CAPTURE_VEHICLE_IMAGE!!)
    }

}
