/*
 * Integer codes for driving events, read as GSEventConstants.EventTypeConstants.NAME through the
 * nested companion object. Braking, acceleration and cornering from GPS each have five levels,
 * while braking, acceleration and cornering from the accelerometer have one code each. All codes
 * are distinct. They run 0 to 26, except overspeeding levels 2 to 5, which take 100 to 103. They
 * are plain val properties, not const, so they are not compile-time constants.
 */
package com.tcs.mobility.gosafe.eventshandler.utils.kotlin

class GSEventConstants {
    class EventTypeConstants {
        companion object {
            /**
             * GPS levels are numbered in blocks of five: braking level n is n-1, acceleration
             * level n is n+4 and cornering level n is n+9.
             */
            val GPS_BRAKING_TYPE1 = 0
            val GPS_BRAKING_TYPE2 = 1
            val GPS_BRAKING_TYPE3 = 2
            val GPS_BRAKING_TYPE4 = 3
            val GPS_BRAKING_TYPE5 = 4

            val GPS_ACCELERATION_TYPE1 = 5
            val GPS_ACCELERATION_TYPE2 = 6
            val GPS_ACCELERATION_TYPE3 = 7
            val GPS_ACCELERATION_TYPE4 = 8
            val GPS_ACCELERATION_TYPE5 = 9

            val GPS_CORNERING_TYPE1 = 10
            val GPS_CORNERING_TYPE2 = 11
            val GPS_CORNERING_TYPE3 = 12
            val GPS_CORNERING_TYPE4 = 13
            val GPS_CORNERING_TYPE5 = 14

            val ACC_BRAKING = 15
            val ACC_ACCELERATION = 16

            /**
             * Overspeeding level 1 sits in the main range, but levels 2 to 5 are 100 to 103, so a
             * check on 0..26 matches only level 1.
             */
            val OVERSPEEDING_1 = 17
            val OVERSPEEDING_2 = 100
            val OVERSPEEDING_3 = 101
            val OVERSPEEDING_4 = 102
            val OVERSPEEDING_5 = 103

            val ACC_CORNERING = 18
            val RISKY_ROUTE = 19

            val DRIVER_DISTRACTION_PHONE_UNLOCK = 20
            val DRIVER_DISTRACTION_CALL = 21
            val DRIVER_DISTRACTION_WIRED_HEADSET_CONNECTED = 22
            val DRIVER_DISTRACTION_BLUETOOTH_WATCH = 23
            val DRIVER_DISTRACTION_BLUETOOTH_CAR_AUDIO = 24
            val DRIVER_DISTRACTION_BLUETOOTH_HEADPHONE = 25

            val CRASH = 26
        }
    }

}
