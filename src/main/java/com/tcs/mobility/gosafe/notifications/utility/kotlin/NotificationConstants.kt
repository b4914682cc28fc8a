package com.tcs.mobility.gosafe.notifications.utility.kotlin

class NotificationConstants
{

    // Trip IDs run from 1 to 9, with 21 for a client that stops responding and 100 kept apart for
    // trips whose attributes are invalid.
    class TripRelatedNotificationsIDS {


        //--Trip Related Notifications
        companion object{
            val INITIATENEWTRIP = 1

            //Trip Started Information
            val TRIP_START = 2

            //Completion of Trip
            val TRIP_END_AUTO = 3

            //Completion of trip at max time limit set within the AR Client
            val TRIP_END_MAX_DURATION_TERMINAION = 4

            //TRIP PARAMETER CHANGED
            val TRIP_TIME_CHANGE_INTERRUPT = 5

            //Enable GPS
            val ENABLE_GPS = 6

            //--Normal Notification Types
            val DEFAULT_HIGH = 7
            /**
             * These numbers do not follow severity (7 high, 8 low, 9 medium), so never order or
             * compare them as levels.
             */
            val DEFAULT_LOW = 8
            val DEFAULT_MEDIUM = 9
            val ARCLIENT_NOT_RESPONDING = 21


            // Incorrect trip attributes
            val TRIP_INVALID_TRIP =100
        }
    }

    // Event IDs run from 10 to 20. They are plain Ints, so a receiver can only tell an ID's group
    // by its value.
    class EventNotificationsIDS {
        companion object {

            //Event Related Notifications
            //Device Battery Low Alert
            val LOW_BATTERY_ID = 10

            val LOCATION_INTERRUPT_ID = 11

            //Alert when acceleration exceeds the limits
            val ACCELERATION_ALERT = 12

            val ACCELERATION_FIRST = 13

            //Alert on excessive breaking
            val BRAKING_ALERT = 14

            val BRAKING_FIRST = 15

            //Alert based on angle of cornering
            val CORNERING = 16

            //Alert Based on Speeding
            val SPEEDING = 17

            val EMERGENCY = 18

            val INCIDENT_ALERT = 19

            val TRAFFIC_ALERT = 20
        }
    }



    class AlertNotificationsIDS
    {
        // Alert IDs run from 21 to 29. Each weather kind goes high, low, medium, which is not
        // severity order.
        companion object {

            //Weather Related Alerts
            //Weather Alert for Rain High
            val RAIN_HIGH = 21
            //Weather Alert for Rain Low
            val RAIN_LOW = 22
            //Weather Alert for Rain Medium
            val RAIN_MEDIUM = 23
            //Weather Alert for Snow High
            val SNOW_HIGH = 24
            //Weather Alert for Snow Low
            val SNOW_LOW = 25
            //Weather Alert for Snow Medium
            val SNOW_MEDIUM = 26

            //Speed Limit Related Alerts
            //First Speed Limit Violation
            val SPEED_LIMIT_VIOLATION_FIRST = 27
            //Repeated Speed Limit Violation
            val SPEED_LIMIT_VIOLATION_SECOND = 28
            //Alert on Fatigue
            val FATIGUE_ALERT = 29
        }
    }
}
