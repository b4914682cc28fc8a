/*
 * Handles the do-not-disturb switch on the user settings screen and keeps it in line with whether
 * the app holds notification policy access. Turning the switch on without that access shows a
 * DndDialog aimed at the settings fragment and turns the switch back off. Turning it off while
 * access is held shows a GSAlert: yes opens the system access settings, and no turns the switch
 * back on if access is still held. The host activity must be a RootMenuActivity, and the
 * fragment's view must exist whenever the switch fires.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.Switch

import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.DndDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert

/**
 * Reads notification policy access live on each toggle, so this listener keeps no state of its
 * own.
 */
class DndSwitchListener(private val fragment: UserSettingsFragment,private val notificationManager: NotificationManager) :  CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                val dNDDialog =
                    DndDialog.newInstance()

                // Sets the settings fragment as the dialog's target, with request code 0, so the
                // dialog can report back to it.
                dNDDialog.setTargetFragment(
                    fragment,
                    0
                )

                // The cast throws ClassCastException if the fragment's context is any activity
                // other than RootMenuActivity.
                dNDDialog.show(
                    ((fragment.mContext) as RootMenuActivity).supportFragmentManager,
                    "dnd"
                )

                // Setting the switch to false in case of not enabling DND for GoSafe.
                if (!notificationManager.isNotificationPolicyAccessGranted) {
                    // show() only schedules the dialog, so this check runs before the user can act
                    // on it.
                    fragment.requireView().findViewById<Switch>(R.id.switch_D_and_D).isChecked =
                        false
                }
            }
        } else {
            // The switch is forced off first, whatever choice is made in the alert below.
            fragment.requireView().findViewById<Switch>(R.id.switch_D_and_D).isChecked =
                false

            // Without access there is nothing to revoke, so the switch just stays off.
            if (notificationManager.isNotificationPolicyAccessGranted) {


                // If the fragment is no longer attached to an activity, the alert is skipped and
                // the switch stays off.
                GSAlert(

                    fragment.activity ?: return, fragment.resources.getString(
                        R.string.d_n_d_enable_title
                    ),
                    fragment.resources.getString(
                        R.string.d_n_d_disable_message
                    ), fragment.resources.getString(
                        R.string.d_n_d_yes
                    ), object :
                        DialogInterface.OnClickListener {
                        // Yes opens the system page for notification policy access, where the user
                        // can revoke it.
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val intent = Intent()
                                .setAction(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)

                            fragment.startActivity(intent)
                        }

                    },
                    fragment.resources.getString(
                        R.string.d_n_d_no
                    )
                    , object :
                        DialogInterface.OnClickListener {
                        // No is checked against live access: while it is still held, the switch is
                        // turned back on to match.
                        override fun onClick(dialog: DialogInterface, which: Int) {


                            if (notificationManager.isNotificationPolicyAccessGranted) {
                                fragment.requireView().findViewById<Switch>(R.id.switch_D_and_D)
                                    .isChecked = true

                            }


                            dialog.dismiss()
                        }
                    }

                ).show()
            }


        }
    }
}
