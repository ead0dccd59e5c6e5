package com.shuhart.stepview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StepView (not served by the registries): one line of step names, the steps before
 * the current one ticked, the current one marked, all ticked when done.
 */
public class StepView extends AppCompatTextView {

    private final List<String> steps = new ArrayList<>();
    private int currentStep;
    private boolean done;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSteps(List<String> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        show();
    }

    public int getStepCount() {
        return steps.size();
    }

    public void go(int step, boolean animate) {
        currentStep = step;
        show();
    }

    public void done(boolean done) {
        this.done = done;
        show();
    }

    private void show() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            String mark = done || i < currentStep ? "✓ " : i == currentStep ? "▶ " : "○ ";
            line.append(i == 0 ? "" : "   ").append(mark).append(steps.get(i));
        }
        setText(line);
    }
}
