package braroza.newutilities

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The database columns are stored encrypted with a key derived from the device id.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkKeyGeneratorTest {

    @Test
    fun columnValueSurvivesEncryptionAndMatchesItsStoredForm() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "6d3f1a2b9c8e7f01")

        val stored = FrameworkKeyGenerator.encrypt(context, "driver@example.com")

        assertNotEquals("driver@example.com", stored)
        // queries look rows up by the encrypted value, so the same clear text must encrypt alike
        assertEquals(stored, FrameworkKeyGenerator.encrypt(context, "driver@example.com"))
        assertEquals("driver@example.com", FrameworkKeyGenerator.decrypt(context, stored))
        assertEquals("1700000000000", FrameworkKeyGenerator.decrypt(context, FrameworkKeyGenerator.encrypt(context, 1_700_000_000_000L)))
    }
}
