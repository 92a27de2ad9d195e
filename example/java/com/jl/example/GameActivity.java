package com.jl.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The example game: the activity the SDK's splash starts through the action "jl.MAIN".
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText("game started");
        setContentView(status);
        System.out.println("example: game started");
    }
}
