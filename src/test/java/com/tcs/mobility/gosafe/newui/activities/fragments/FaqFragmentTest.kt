/*
 * Opens help while logged in, taps the second FAQ category and checks that FaqFragment's
 * expandable list shows the category title and its one question. It then clicks the question and
 * checks that the answer is added below it. The counts follow the backend's seeded FAQ: two
 * categories, the second titled "Points".
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A FAQ category tapped in help shows its questions; a question opens its answer. */
@RunWith(RobolectricTestRunner::class)
class FaqFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun showsTheTappedCategorysQuestionsAndAnswers() {
        val activity = TestSupport.openScreen(R.string.menu_help)
        val categories = activity.findViewById<RecyclerView>(R.id.faq_list)
        // childCount counts laid-out row views, so this waits until both category rows are drawn.
        assertTrue(TestSupport.runUntil { categories.childCount == 2 })
        assertEquals("Points", categories.getChildAt(1).findViewById<TextView>(R.id.tvfaqquestion).text.toString())
        TestSupport.tapRow(categories, 1)
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is FaqFragment })

        val questions = activity.findViewById<ExpandableListView>(R.id.faqlist)
        // This wait's result is not asserted; if the list never fills, the groupCount and row
        // checks below fail instead.
        TestSupport.runUntil { questions.childCount == 2 }
        // the category's title, then its one question
        assertEquals(2, questions.expandableListAdapter.groupCount)
        assertEquals("Points", questions.getChildAt(0).findViewById<TextView>(R.id.tvfaqquestion).text.toString())
        assertEquals("How do I earn points?", questions.getChildAt(1).findViewById<TextView>(R.id.tvfaqquestion).text.toString())
        // A click at flat position 1 with id 1 acts as a tap on the question group, which expands
        // it.
        questions.performItemClick(questions.getChildAt(1), 1, 1)
        // Expanding adds one child view, the answer, so the count goes from 2 to 3 and the answer
        // is the view at index 2.
        assertTrue(TestSupport.runUntil { questions.childCount == 3 })
        assertTrue(questions.getChildAt(2).findViewById<TextView>(R.id.tvfaqanswer).text.startsWith("Each trip earns"))
    }
}
