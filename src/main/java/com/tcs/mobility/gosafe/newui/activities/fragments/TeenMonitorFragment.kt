package com.tcs.mobility.gosafe.newui.activities.fragments

import newframework.newdatamodel.SecondaryDriverBean

/**
 * This key is visible only within this file.
 */
private const val ARG_PARAM2 = "param2"
/**
 * This is file-level, so one value is shared by every instance in this file.
 */
private lateinit var teenuserBean: SecondaryDriverBean
