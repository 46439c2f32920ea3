/*
 * Shows the main screen by inflating the activity_main layout when the activity is created; it
 * holds no other state.
 */
package altevex.mortgagecalculator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.xiefeng.qiqiu.R;

public class Activity_Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
