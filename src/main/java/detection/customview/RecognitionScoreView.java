/*
 * Lists classifier results as lines of "title: confidence" text over a background paint.
 * setResults uses postInvalidate, so it can be called off the UI thread, and onDraw then redraws
 * the whole list.
 */
package detection.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tcs.mobility.gosafe.utilities.newutils.Classifier;

import java.util.List;

public class RecognitionScoreView extends View implements ResultsView {

    private static final float TEXT_SIZE_DIP = 14.0f;

    private List<Classifier.Recognition> results;

    private final float textSizePx =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());

    private final Paint fgPaint = new Paint();

    private final Paint bgPaint;

    public RecognitionScoreView(Context context, AttributeSet set) {

        super(context, set);

        fgPaint.setTextSize(textSizePx);

        bgPaint = new Paint();

        bgPaint.setColor(0xcc4285f4);
    }

    @Override
    public void setResults(List<Classifier.Recognition> results) {

        this.results = results;

        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Lines are spaced at 1.5 times the text size, and the first baseline sits that far down
        // so the top line is not clipped. Example: 28 px text gives baselines at 42, 84 and so on.
        int y = (int) (fgPaint.getTextSize() * 1.5f);

        // Fills the whole canvas, covering the previous frame.
        canvas.drawPaint(bgPaint);

        if (results != null) {

            for (Classifier.Recognition recog : results) {

                canvas.drawText(recog.getTitle() + ": " + recog.getConfidence(), 10, y, fgPaint);

                y += (int) (fgPaint.getTextSize() * 1.5f);
            }
        }
    }
}
