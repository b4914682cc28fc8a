package com.tcs.mobility.gosafe.framework.webservices.retrofit.rest.kotlin

import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.BadgesWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.FaqWebService
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A call refused for its expired token renews the tokens (refresh grant, or the stored e-mail and PIN when
 * the refresh token is refused too) and the driver's calls go through again.
 */
@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesManager(app)

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    /** Sends a badges request with an expired access token and waits for the tokens to be renewed. */
    private fun callWithExpiredToken() {
        prefs.setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, "expired-token")
        BadgesWebService().getAllBadges(app)
        assertTrue(TestSupport.runUntil {
            prefs.getStringValue(FrameworkUtils.USER_ACCESS_TOKEN) != "expired-token" &&
                    !prefs.getBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED)
        })
    }

    /** The renewed access token is taken by the backend: the FAQ arrives. */
    private fun assertCallsGoThrough() {
        FaqWebService().getFaqDetails(app)
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getFaqCount(app) > 0 })
    }

    @Test
    fun expiredAccessTokenIsRefreshed() {
        val refreshToken = prefs.getStringValue(FrameworkUtils.KEY_REFRESH_TOKEN)
        callWithExpiredToken()
        assertNotEquals(refreshToken, prefs.getStringValue(FrameworkUtils.KEY_REFRESH_TOKEN))
        assertCallsGoThrough()
    }

    @Test
    fun refusedRefreshTokenLogsInAgain() {
        prefs.setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, "unknown-refresh-token")
        callWithExpiredToken()
        assertNotEquals("unknown-refresh-token", prefs.getStringValue(FrameworkUtils.KEY_REFRESH_TOKEN))
        assertCallsGoThrough()
    }
}
