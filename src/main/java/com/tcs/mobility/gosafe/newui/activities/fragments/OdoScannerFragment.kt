/*
 * Lets the user pick a JPEG or PNG image from the gallery, uploads it as a multipart request, and
 * then fetches a scan result that updates a speedometer view. onAttach must set mContext first,
 * because the permission checks in onViewCreated cast it to RootMenuActivity. Permission requests
 * loop through onRequestPermissionsResult back into checkpermissions, which opens the picker only
 * once read storage, write storage and camera are all granted. onActivityResult gets the picked
 * image's path from a MediaStore query, and executeLoggingMultipartPost re-encodes and uploads the
 * image. Its success callback saves the returned id in preferences and then calls getScanValue.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.OdoScanDto
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.CustomSpeedometerView
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import newframework.newdatamodels.requestresponsemodels.odoscanservice.OdoScanRespondeDto

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

/**
 * Holds no view references as fields, so each callback looks its views up again through the
 * fragment's current view.
 */
class OdoScannerFragment : Fragment() {
    /**
     * Set in onAttach and not cleared in this class, so every `mContext!!` and every cast to
     * RootMenuActivity below depends on it being set.
     */
    var mContext: Context? = null
    /**
     * Request code that pickImage passes to startActivityForResult, so onActivityResult ignores
     * results that carry any other code.
     */
    val GALLERY_REQUEST_CODE = 9
    companion object
    {
        @JvmStatic
        fun newInstance():OdoScannerFragment
        {
            return OdoScannerFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates fragment_odo_scanner without attaching it to the container, and getScanValue
        // later looks up the speedometer and the distance text in this layout.
        return inflater.inflate(R.layout.fragment_odo_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a granted read-storage permission leads on to checkpermissions. When read storage
        // is missing, the camera is skipped whenever write storage is already granted. For
        // example, read missing with write granted asks for read only, and read, write and camera
        // all missing asks for all three.
        if(ActivityCompat.checkSelfPermission(
                mContext as RootMenuActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )!=PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.checkSelfPermission(
                    mContext as RootMenuActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )!=PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.checkSelfPermission(
                        mContext as RootMenuActivity,
                        Manifest.permission.CAMERA
                    )!=PackageManager.PERMISSION_GRANTED){

                    // Every request in this fragment passes
                    // UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE as its request code.
                    ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                }

                else
                {

                    ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                        arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                }

            }
            else
            {
                ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                    arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE
                    ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
            }
        }
        else
        {
            checkpermissions()
        }
    }
        /**
         * Checks read, write and camera in that order and asks for the missing set, and only the
         * branch where all three are granted calls pickImage. With read granted and both write and
         * camera missing, it asks for camera and write. With read and write granted but camera
         * missing, it asks for all three, including the two already held.
         */
        fun checkpermissions() {
            if(ActivityCompat.checkSelfPermission(
                    mContext as RootMenuActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )!=PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.checkSelfPermission(
                        mContext as RootMenuActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )!=PackageManager.PERMISSION_GRANTED){
                    if(ActivityCompat.checkSelfPermission(
                            mContext as RootMenuActivity,
                            Manifest.permission.CAMERA
                        )!=PackageManager.PERMISSION_GRANTED){

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }

                    else
                    {

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                            arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }

                }
                else
                {
                    ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                        arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE
                        ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                }
            }
            else
            {
                if(ActivityCompat.checkSelfPermission(
                        mContext as RootMenuActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )!=PackageManager.PERMISSION_GRANTED){
                    if(ActivityCompat.checkSelfPermission(
                            mContext as RootMenuActivity,
                            Manifest.permission.CAMERA
                        )!=PackageManager.PERMISSION_GRANTED){

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                            arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }

                    else
                    {

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                            arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }

                }
                else
                {
                    if(ActivityCompat.checkSelfPermission(
                            mContext as RootMenuActivity,
                            Manifest.permission.CAMERA
                        )!=PackageManager.PERMISSION_GRANTED){

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,

                            arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,

                                Manifest.permission.READ_EXTERNAL_STORAGE), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }

                    else
                    {

                        pickImage()
                    }
                }
            }

        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs the whole check again without reading requestCode or grantResults, so a full grant
        // opens the picker and any missing permission starts another request.
        checkpermissions()
    }

    fun pickImage() {
        var pickPhoto = Intent(Intent.ACTION_PICK);//pick image intent.
        pickPhoto.setType("image/*");

            pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES,
                arrayOf("image/jpeg", "image/png"
                ));


        // The chosen image comes back through onActivityResult with GALLERY_REQUEST_CODE.
        startActivityForResult(pickPhoto, GALLERY_REQUEST_CODE);
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and results with other request codes fall through with no action.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == GALLERY_REQUEST_CODE) {

                //get the file's content URI from the incoming Intent
                 val filePathColumn = arrayOf(MediaStore.Images.Media.DATA);

                    // Asks the content resolver for the MediaStore DATA column of the picked URI,
                    // which holds a file path, and data!! throws if the result arrives with no
                    // intent.
                    val cursor:Cursor?= mContext?.contentResolver?.query(data!!.data as Uri,
                        filePathColumn, null, null, null);
                    cursor?.moveToFirst();

                    val columnIndex = cursor?.getColumnIndex(filePathColumn.get(0)) ?: -1;
                    // Nothing is uploaded if the query returned no cursor, or the DATA column or
                    // its path is missing from the row.
                    if (cursor == null || columnIndex < 0) { cursor?.close(); return }
                    // Reads the path from the current row, and the cursor is closed right after,
                    // so it is not held during decoding or the upload.
                    val picturePath: String? = cursor.getString(columnIndex);
                    cursor.close();
                    if (picturePath == null) return

                    val options = BitmapFactory.Options()
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    // Decoding and JPEG compression run synchronously inside this call, before the
                    // request is handed to RestClient.
                    executeLoggingMultipartPost(File(picturePath),data!!.data as Uri)

            }
        }
    }
    /**
     * Re-encodes the image, records its file name, and posts a fixed text body together with the
     * image part to UPLOAD_ODOMETERIMAGE. Success chains into getScanValue, and failure only logs.
     */
    private fun executeLoggingMultipartPost(file: File, fileUri: Uri) {
        // decodeFile returns null for a file it cannot decode, and the upload is then skipped.
        val myBitmap = BitmapFactory.decodeFile(file.path) ?: return

        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 30 trades detail for size, and the upload sends these compressed bytes, not the
        // original file.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream)

        // Fixed text body typed multipart/form-data and passed to doServiceCall ahead of the image
        // part, and it does not depend on the picked image.
        val requestFile: RequestBody =
            RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                 "https://something.ngrok.io/api/callback/"
                )
        // Each toByteArray call returns a fresh copy, so offset 0 together with the second copy's
        // size covers the whole compressed image.
        val mBody: RequestBody = RequestBody.create(
            "image/jpeg".toMediaTypeOrNull(),
            byteArrayOutputStream.toByteArray(),
            0,
            byteArrayOutputStream.toByteArray().size
        );
        // The form field is named image, and the file name sent is the picked file's own name, so
        // a path ending in IMG_1.jpg sends IMG_1.jpg.
        val fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), mBody);
        // Stored before the request starts, so the name is saved even when the upload fails.
        PreferencesManager.newInstance(mContext!!).setStringValue(
            getString(R.string.odoscanfilename),
            file.getName()
        )
        RestClient(mContext!!,object:
            WebServiceCallBack<Any> {
            // Nothing happens here, so with no network neither the id nor the scan value is
            // fetched.
            override fun onNetworkNotAvailable(message: String) {

            }

            override fun onCallbackSuccess(tag: String) {
                GSLogger.showLog("PseudoLogUploader executeLogging MultipartPost success tag $tag")
            }

            override fun onSuccess(
                call: Call<Any>,
                responseModel: Any?
            ) {
                // responseModel must be an OdoScanRespondeDto, because the as cast throws on null
                // or on any other type. The id is saved before getScanValue starts the follow-up
                // request.
                PreferencesManager.newInstance(mContext!!).setStringValue(
                    LogConstants.ODOSCANID,
                    (responseModel as OdoScanRespondeDto).id
                )
                getScanValue()
                GSLogger.savePseudoLog(
                    "PseudoLogUploader",
                    "executeLoggingMultipartPost",
                    "log upload success ",
                    false
                )

                GSLogger.showLog("PseudoLogUploader executeLogging MultipartPost success vlaue")
            }

            // A failed upload is only logged, so getScanValue is not called and no stored id
            // changes.
            override fun onError(call: Call<Any>, errorMessage: String?) {
                GSLogger.savePseudoLog(
                    "PseudoLogUploader",
                    "executeLoggingMultipartPost",
                    "error uploading log $errorMessage",
                    false
                )
                GSLogger.showLog("PseudoLogUp;oader executeLoggingMultipartPost error uploading log $errorMessage")
            }

        },ServiceCategory.ODOSCANAUTH,true).doServiceCall(ServiceName.UPLOAD_ODOMETERIMAGE,requestFile,fileToUpload)
    }
    /**
     * Calls UPLOAD_ODOMETERAUTHCALLBACK with no extra arguments and, on success, moves the
     * speedometer to the current month's section, while the mileage in the response is only
     * printed.
     */
    private fun getScanValue()
    {
        RestClient(mContext!!,object:
            WebServiceCallBack<Any> {
            override fun onNetworkNotAvailable(message: String) {

            }

            override fun onCallbackSuccess(tag: String) {
                GSLogger.showLog("PseudoLogUploader executeLogging MultipartPost success tag $tag")
            }

            override fun onSuccess(
                call: Call<Any>,
                responseModel: Any?
            ) {

                GSLogger.savePseudoLog(
                    "PseudoLogUploader",
                    "executeLoggingMultipartPost",
                    "log upload success ",
                    false
                )

                GSLogger.showLog("PseudoLogUploader executeLogging MultipartPost success vlaue")

                // Throws if the response is null or is not an OdoScanDto.
                val odoScanDto = responseModel as OdoScanDto

                println("result ----" + odoScanDto.result.mileageResult.toString())

                 // Nothing is updated if the fragment's view is gone when the response arrives. The section
                 // comes from the current month, not from the scan result. Calendar.MONTH is
                 // zero-based, so January gives 0 and December gives 11.
                 val rootView = view ?: return
                 rootView.findViewById<CustomSpeedometerView>(R.id.view_odoscan).sectionPosition=Calendar.getInstance().get(Calendar.MONTH)

                // Redraws the speedometer so that the new sectionPosition shows.
                rootView.findViewById<CustomSpeedometerView>(R.id.view_odoscan).invalidate()
                  // Only the typeface of the distance text changes here, and its text is not set
                  // from the response.
                  rootView.findViewById<TextView>(R.id.txt_total_distancescanned).typeface= getMediumTypeface(mContext!!)

            }

            // As with the upload, errors are only logged and the view stays as it was.
            override fun onError(call: Call<Any>, errorMessage: String?) {
                GSLogger.savePseudoLog(
                    "PseudoLogUploader",
                    "executeLoggingMultipartPost",
                    "error uploading log $errorMessage",
                    false
                )
                GSLogger.showLog("PseudoLogUp;oader executeLoggingMultipartPost error uploading log $errorMessage")
            }

        }, ServiceCategory.ODOSCANAUTH,true).doServiceCall(ServiceName.UPLOAD_ODOMETERAUTHCALLBACK)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the life of this instance, since no method in this class clears it.
        mContext = context
    }
    //----- Do not use all the below code-----------------

private fun storeImage(image: Bitmap): String? {
    // Writes a bitmap as PNG into the folder from getOutputMediaFile and returns its absolute
    // path. It returns null when the folder cannot be made or when the write throws.
    val pictureFile = getOutputMediaFile()
    if (pictureFile == null) {
        GSLogger.showLog( "Error creating media file, check storage permissions: ")
        return null
    }
    try {
        val fos = FileOutputStream(pictureFile)
        // PNG is lossless, so Android ignores the quality value 90 here.
        image.compress(Bitmap.CompressFormat.PNG, 90, fos)
        fos.close()
        return pictureFile.absolutePath
    } catch (e: FileNotFoundException) {
        GSLogger.showLog("File not found: " + e.message)
    } catch (e: IOException) {
        GSLogger.showLog("Error accessing file: " + e.message)
    }
    return null
}

    /**
     * Builds the folder path under the app's files directory from the package name and
     * GSLogger.ODOSCANNEDIMAGES, and returns null only when mkdirs fails. The file name is DP_
     * plus a two-digit day, the month, a four-digit year, an underscore, and the 24-hour hour and
     * minute, so two calls within the same minute give the same file.
     */
    private fun getOutputMediaFile(): File? {
        //make a new directory inside the app's internal "files" folder
        val mediaStorageDir =
            File("/data/data/" + BuildSettings.GOSAFE_PACKGE_NAME + "/files" + GSLogger.ODOSCANNEDIMAGES)

        //if this folder does not exist
        if (!mediaStorageDir.exists()) {
            //if you cannot make this folder return
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        //take the current timeStamp
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
        //and make a media file:
        return File(mediaStorageDir.path + File.separator + "DP_" + timeStamp + ".jpg")
    }
}
