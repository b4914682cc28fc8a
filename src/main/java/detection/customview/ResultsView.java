/*
 * Lets a view receive a list of classifier recognitions to display.
 */
package detection.customview;

import com.tcs.mobility.gosafe.utilities.newutils.Classifier;

import java.util.List;

public interface ResultsView {

    public void setResults(final List<Classifier.Recognition> results);
}
