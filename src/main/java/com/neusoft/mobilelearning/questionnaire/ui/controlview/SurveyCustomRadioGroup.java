/*
 * Turns its SurveyCustomRadioButton children into a single-choice group. Each layout pass rebuilds
 * the button list and hands every row the shared callback with its child position. A row tap or
 * setChecked then runs drawChecked, which checks only the row at that position and reports that
 * row's id to the OnCheckedChangeListener with a null group. A listener must be set, and a layout
 * pass must have happened, before any tap or setChecked call.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.neusoft.mobilelearning.questionnaire.ui.callback.SurveyCustomCallback;

import java.util.ArrayList;
import java.util.List;

public class SurveyCustomRadioGroup extends LinearLayout {

    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    private List<SurveyCustomRadioButton> buttons = new ArrayList<SurveyCustomRadioButton>();

    public SurveyCustomRadioGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        buttons.clear();
        
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof SurveyCustomRadioButton) {
                SurveyCustomRadioButton button = (SurveyCustomRadioButton) view;
                // The index is the child position i, which matches the position in buttons only
                // while every child is a SurveyCustomRadioButton.
                button.setCustomRButtonCheckCallback(surveyCustomCallback, i);
                buttons.add(button);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
    
    public SurveyCustomRadioButton getChecked() {
        SurveyCustomRadioButton checkedButton = null;

        for (SurveyCustomRadioButton btn : buttons) {
            if (btn.isChecked()) {
                checkedButton = btn;
                break;
            }
        }
        return checkedButton;
    }

    public void setChecked(int index) {
        drawChecked(index);
    }
    
    private void drawChecked(final int index) {
        int S = buttons.size();
        for (int j = 0; j < S; j++) {
            buttons.get(j).setChecked(j == index);
        }
        // Example: with three rows and index 1, rows 0 and 2 are unchecked, row 1 is checked and
        // its id is reported.
        checkedChangeListener.onCheckedChanged(null, buttons.get(index).getId());
    }

    public void setOnCheckChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
    
    public int getCheckedIndex() {
    	SurveyCustomRadioButton checkedRButton = getChecked();
        // Returns -1 when no row is checked.
        return (checkedRButton == null ? -1 : checkedRButton.getIndex());
    }
    
    private SurveyCustomCallback surveyCustomCallback = new SurveyCustomCallback() {
		@Override
		public void onChecked(int index) {
			drawChecked(index);
		}
	};
}
