/*
 * Static help screen: onCreate shows the help layout, then installs its toolbar as the action bar
 * with the help title and an up arrow.
 */
package id.ac.telvario.ft.jarvis.features.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import id.ac.telvario.ft.jarvis.R;

public class HelpActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Must run before setSupportActionBar, which needs the bound toolbar.
     */
    private void initToolbar(){
        toolbar = findViewById(R.id.toolbar_default);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        initToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
