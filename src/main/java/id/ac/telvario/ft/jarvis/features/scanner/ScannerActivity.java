/*
 * Hosts a ZXing camera scanner that reads event codes. handleResult splits the decoded text on
 * "<>", fills the number and name fields, and builds a Google Calendar event URI that the detail
 * button opens through GoogleCalendarUriIntentFilter. The flashOn field holds the requested flash
 * state; it is saved across recreation and applied again on resume and on refresh. The camera is
 * started only in onResume and stopped in onPause.
 */
package id.ac.telvario.ft.jarvis.features.scanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm77.barcodescanner.zxing.ZXingScannerView;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.gcalendar.GoogleCalendarUriIntentFilter;

public class ScannerActivity extends AppCompatActivity implements View.OnClickListener, ZXingScannerView.ResultHandler {

    /**
     * Requested flash state; it survives recreation through the FLASH_STATE key in the saved
     * bundle.
     */
    private boolean flashOn;
    private ZXingScannerView scanner;

    private Toolbar toolbar;
    private TextView eventNumberText;
    private TextView eventNameText;
    private Button detailButton;
    private ImageView flashButton;
    private ViewGroup frame;

    /**
     * Set by a scan that parses and cleared by resetDisplay; the detail button passes it as the
     * intent data.
     */
    private Uri eventUri;

    private void setFlashIcon(boolean flashOn) {
        if (flashOn) {
            flashButton.setImageResource(R.drawable.ic_flash_on_black_24dp);
        } else {
            flashButton.setImageResource(R.drawable.ic_flash_off_black_24dp);
        }
    }

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar_default);
        frame = findViewById(R.id.scanner_frame);
        eventNumberText = findViewById(R.id.event_number);
        eventNameText = findViewById(R.id.event_name);
        detailButton = findViewById(R.id.btn_scanner_detail);
        flashButton = findViewById(R.id.btn_flash);
        detailButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    private void setupScanner() {
        flashOn = false;
        scanner = new ZXingScannerView(this);
        scanner.setFlash(flashOn);
        // The scanner view is built in code and inserted into the layout's frame, and starting the
        // camera is left to onResume.
        frame.addView(scanner);

        resetDisplay();
    }

    private void toggleFlash() {
        flashOn = !flashOn;
        scanner.setFlash(flashOn);
        // The icon follows what the scanner reports after the change, not the requested flashOn
        // value.
        setFlashIcon(scanner.getFlash());
    }

    private void resetDisplay() {
        // Detail stays disabled until a code passes the checks in handleResult.
        detailButton.setEnabled(false);
        eventNumberText.setText("-");
        eventNameText.setText("-");
        eventUri = null;
    }


    @Override
    public void handleResult(Result rawResult) {

        String number = "-";
        String name = "-";

        String eid;
        String code = rawResult.getText();

        // Expected code layout: "JVS<>...<>number<>name<>eventId"
        String[] codeParts = code.split("<>");

        boolean correctCode = true;

        // Enabled up front, then disabled again below if the code fails.
        detailButton.setEnabled(true);

        try {
            // Example: "JVS<>x<>12<>Seminar<>abc" gives number "12", name "Seminar" and eid "abc";
            // the second segment is never read. Text with fewer than five segments throws
            // ArrayIndexOutOfBoundsException, which the catch below treats as a wrong code.
            correctCode = codeParts[0].equals("JVS");
            number = codeParts[2];
            name = codeParts[3];
            eid = codeParts[4];
            eventUri = Uri.parse("https://www.google.com/calendar/event?eid=" + eid);
        } catch (Exception e) {
            e.printStackTrace();
            correctCode = false;
        }

        if (!correctCode) {
            Toast.makeText(this, "Pemindai Khusus JARVIS", Toast.LENGTH_SHORT).show();
            detailButton.setEnabled(false);
            // Discards any segments read before the prefix check failed, so the fields show
            // dashes.
            number = "-";
            name = "-";

            // For a wrong code, scanner.resumeCameraPreview is called 3000 ms later. No delayed call is scheduled
            // after a valid code.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resumes scanning so the next code can be read; the Handler posts to the main
                    // thread that created it.
                    scanner.resumeCameraPreview(ScannerActivity.this);
                }
            }, 3000);
        }

        eventNumberText.setText(number);
        eventNameText.setText(name);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scanner_detail:
                // eventUri carries the calendar link built from the scanned eid.
                Intent i = new Intent(this, GoogleCalendarUriIntentFilter.class);
                i.setData(eventUri);
                startActivity(i);
                break;
            case R.id.btn_flash:
                toggleFlash();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Must match the key read back in onCreate.
        state.putBoolean("FLASH_STATE", flashOn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setupViews();
        // setupScanner sets flashOn to false, so the saved value must be restored after it, not
        // before.
        setupScanner();
        // A flash left on before the activity was recreated is turned on again in onResume.
        if (savedInstanceState != null) {
            flashOn = savedInstanceState.getBoolean("FLASH_STATE");
            setFlashIcon(flashOn);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the refresh item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.scanner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh calls scanner.resumeCameraPreview, reapplies flashOn, and clears the previous result.
        if (id == R.id.action_sc_refresh) {
            scanner.resumeCameraPreview(this);
            scanner.setFlash(flashOn);
            setFlashIcon(scanner.getFlash());
            resetDisplay();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume mirrors this: it reattaches the result handler, calls scanner.startCamera(), reapplies
        // the flash and clears the display, so a result from before the pause is not shown.
        scanner.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        scanner.startCamera();
        scanner.setFlash(flashOn);
        resetDisplay();
    }
}
