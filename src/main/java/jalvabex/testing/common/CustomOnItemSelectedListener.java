/*
 * Writes the spinner's chosen position into the shared static DataCenter.currentPosSelected and
 * sets it to -1 when nothing is selected, so readers must accept -1.
 */
package jalvabex.testing.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the spinner's chosen position in DataCenter.currentPosSelected.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        DataCenter.currentPosSelected = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        DataCenter.currentPosSelected = -1;
    }
}
