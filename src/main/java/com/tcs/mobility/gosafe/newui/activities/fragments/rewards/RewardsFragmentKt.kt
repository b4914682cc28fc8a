package com.tcs.mobility.gosafe.newui.activities.fragments.rewards
