package com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin

/**
 * Abstract class to represent generic TI params object
 */
abstract class TIParams()
