/*
 * Holds app-wide build and theme settings as mutable companion-object fields. Their starting
 * values come from the BuildSettings flags when the class is first initialized, and are later
 * overwritten from configuration beans stored in the database. initializeAppSettings reads the
 * backend, generic and presentation beans through DbEngine. It passes the first two to
 * FrameworkBuildSettings and hands the presentation bean to config, which sets the contact email
 * and picks a background color and theme. Anything that reads these fields before
 * initializeAppSettings runs sees the defaults declared here.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.PresentationConfigBean

class GSBuildSettings{


    companion object {
        /******************************************************************************************************************************************************************
         * Global Build Settings variables, not dependent on the GUIConfig values
         ******************************************************************************************************************************************************************/
        val DEVELOPER_BUILD = BuildSettings.DEVELOPER_BUILD
        val CLIENT_BUILD = BuildSettings.CLIENT_BUILD
        /**
         * Starts false, and only the init block changes it, based on the two build flags.
         */
        var LOG_FILES_ALLOWED = false
        /******************************************************************************************************************************************************************
         * All Build Settings variables, and configurations that can be dependent on the GUIConfig values
         ******************************************************************************************************************************************************************/
        var EMAIL_ID = ""
        var BACKGROUND_COLOR_ID = "#1abd9d"
        val THEME_GREEN = 0
        val THEME_BLUE = 1
        /**
         * The theme ids are 0, 1 and 3; config compares the bean's background color id against
         * them, and any other id matches none.
         */
        val THEME_RED=3
        /**
         * Starts at THEME_GREEN to match the default BACKGROUND_COLOR_ID; config always updates
         * the theme and the color together.
         */
        var BACKGROUND_COLOR_THEME = THEME_GREEN



        /**
         * Runs once, when the companion object is first used. If both flags are true, the
         * developer branch wins; if neither is true, LOG_FILES_ALLOWED stays false. Analytics is
         * switched on only in the developer branch.
         */
        init {
            if (DEVELOPER_BUILD) {
                LOG_FILES_ALLOWED = true
                FrameworkBuildSettings.IS_ANALYTICS_ENABLED = true
            } else if (CLIENT_BUILD) {
                LOG_FILES_ALLOWED = false
            }

        }
        fun config(presentationConfigBean: PresentationConfigBean?){
            // A null bean throws IllegalArgumentException before any field is changed.
            presentationConfigBean?:run { throw IllegalArgumentException("Error in the GuiConfig configuration values provided!!") }

            // Set on every call, whatever the bean holds.
            FrameworkBuildSettings.ANALYTICS_DISPATCH_PERIOD_IN_SECONDS = 10
            // Throws NullPointerException if the bean has no contact email. By then the dispatch
            // period has already been set.
            EMAIL_ID = presentationConfigBean.getContactEmailId()!!

            // For example, id 1 takes the first branch. Id 2 matches no branch, so the previous
            // color and theme stay.
            if(presentationConfigBean.getBackgroundColorId()==THEME_BLUE){
                BACKGROUND_COLOR_ID = "#1b9ec8"
                BACKGROUND_COLOR_THEME = THEME_BLUE
            } else if(presentationConfigBean.getBackgroundColorId()==THEME_GREEN){
                BACKGROUND_COLOR_ID = "#1abd9d"
                BACKGROUND_COLOR_THEME = THEME_GREEN

            } else if(presentationConfigBean.getBackgroundColorId()==THEME_RED){
                BACKGROUND_COLOR_ID = "#F10D4A"
                BACKGROUND_COLOR_THEME = THEME_RED

            }


        }

        /******************************************************************************************************************************************************************
         *  Config the GUI Build Settings
         ******************************************************************************************************************************************************************/
        fun initializeAppSettings(mContext: Context) {

            // The instance is fetched three times. Each result is asserted non-null, so a null
            // instance throws NullPointerException.
            val dbEngine = DbEngine.getInstance(mContext)
            val deviceConfigBean = dbEngine!!.retrieveBackendConfigBean()

            val dbEngine1 = DbEngine.getInstance(mContext)
            val genericConfigBean = dbEngine1!!.retrieveGenericConfigBean()
            // The framework config is applied only when both beans exist; otherwise
            // FrameworkBuildSettings keeps its current values.
            if (deviceConfigBean != null && genericConfigBean != null) {
                FrameworkBuildSettings.config(genericConfigBean.frameworkConfig, deviceConfigBean.getBackEndConfig())
            }

            val dbEngine2 = DbEngine.getInstance(mContext)
            val iPresentationConfigBean = dbEngine2!!.retrievePresentationConfigBean()
            // With no stored presentation bean, config is skipped, so the email and theme keep
            // their defaults or earlier values, and config's null check never fires from here.
            if (iPresentationConfigBean != null) {
                config(iPresentationConfigBean)
            }

        }


    }

}
