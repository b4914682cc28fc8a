/*
 * Holds one preventive alert, made up of a location, title, message and time, all as nullable
 * strings, and implements java.io.Serializable.
 */
package newframework.newdatamodel

import java.io.Serializable

class PreventiveAlert : Serializable {

 private var location: String? = null
 private var alertTitle: String? = null
 private var time : String ? = null
 private var alertMessage: String? = null

 constructor() : super() {}

 /**
  * Fills in the location, title and message; the time stays null until setTime is called.
  */
 constructor(location: String, alertTitle: String, alertMessage: String) : this() {
  this.location = location
  this.alertTitle = alertTitle
  this.alertMessage = alertMessage
 }

 fun getTime(): String? {
  return time
 }

 fun setTime(time: String) {
  this.time = time
 }

 fun getLocation(): String? {
  return location
 }

 fun setLocation(location: String) {
  this.location = location
 }

 fun getAlertTitle(): String? {
  return alertTitle
 }

 fun setAlertTitle(alertTitle: String) {
  this.alertTitle = alertTitle
 }

 fun getAlertMessage(): String? {
  return alertMessage
 }

 fun setAlertMessage(alertMessage: String) {
  this.alertMessage = alertMessage
 }
}
