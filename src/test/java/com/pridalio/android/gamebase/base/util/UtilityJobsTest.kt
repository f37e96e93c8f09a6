/*
 * Checks the meta-data and resource readers, which return a Pair of value and error. A declared
 * value comes with a null error, while a missing or blank one gives the caller's default with
 * error code 3. The test resources must define test_string, test_bool and test_blank_string for
 * these cases. The last test pins StringUtility's rules for null, empty and blank strings.
 */
package com.pridalio.android.gamebase.base.util

import com.pridalio.android.gamebase.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilityJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun declaredMetaDataIsRead() {
        // declare replaces all meta-data, so only these two keys exist during this test.
        TestApp.declare("test.string" to "declared", "test.bool" to true)

        assertEquals(Pair("declared", null), getMetaString(context, "test.string", "default"))
        assertEquals(Pair(true, null), getMetaBoolean(context, "test.bool", false))
    }

    @Test
    fun missingOrBlankMetaDataGivesTheDefaultAndError3() {
        // A single space counts as blank and is handled the same as a missing key.
        TestApp.declare("test.blank" to " ")

        for (key in listOf("test.missing", "test.blank")) {
            val (value, error) = getMetaString(context, key, "default")
            assertEquals("default", value)
            assertEquals(3, error!!.code)
        }
        // The default passed in, true, comes back as the value alongside error 3.
        val (flag, error) = getMetaBoolean(context, "test.missing", true)
        assertTrue(flag)
        assertEquals(3, error!!.code)
    }

    @Test
    fun declaredResourcesAreRead() {
        assertEquals(Pair("declared string", null), getResourceString(context, "test_string", "default"))
        assertEquals(Pair(true, null), getResourceBoolean(context, "test_bool", false))
    }

    @Test
    fun missingOrBlankResourceGivesTheDefaultAndError3() {
        for (key in listOf("test_missing", "test_blank_string")) {
            val (value, error) = getResourceString(context, key, "default")
            assertEquals("default", value)
            assertEquals(3, error!!.code)
        }
        val (flag, error) = getResourceBoolean(context, "test_missing", false)
        assertFalse(flag)
        assertEquals(3, error!!.code)
    }

    @Test
    fun stringUtility() {
        assertEquals("Abc", StringUtility.capitalize("abc"))
        assertEquals("Abc", StringUtility.capitalize("Abc"))
        // Only a leading letter is upper-cased; "1abc" stays as it is, and null gives "".
        assertEquals("1abc", StringUtility.capitalize("1abc"))
        assertEquals("", StringUtility.capitalize(null))
        assertTrue(StringUtility.isEmpty(null))
        assertTrue(StringUtility.isEmpty(""))
        // isEmpty looks only at length, so " " is not empty, though isBlank treats it as blank.
        assertFalse(StringUtility.isEmpty(" "))
        assertTrue(StringUtility.isBlank(" "))
        assertTrue(StringUtility.isBlank(null))
        assertFalse(StringUtility.isBlank(" a "))
    }
}
