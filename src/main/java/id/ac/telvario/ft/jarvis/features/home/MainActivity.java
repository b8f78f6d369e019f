/*
 * Home screen that requires a stored session, hosts the report and message tabs in a ViewPager,
 * and offers a navigation drawer for switching tabs, help, the camera scanner and logout. onCreate
 * binds views, builds the session store and pager adapter, redirects to login when the token or
 * registration id is missing, then wires the tabs, drawer, header sizing and profile header. The
 * MessageFragment at pager index 1 owns the message list, and this activity reads that list to
 * count unread items for the tab badge. The activity also exposes that fragment and the action bar
 * to the fragments. Camera permission is requested with code 1, and the scanner opens once it is
 * granted.
 */
package id.ac.telvario.ft.jarvis.features.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.adapter.PagerAdapter;
import id.ac.telvario.ft.jarvis.features.help.HelpActivity;
import id.ac.telvario.ft.jarvis.features.login.LoginActivity;
import id.ac.telvario.ft.jarvis.features.scanner.ScannerActivity;
import id.ac.telvario.ft.jarvis.model.event.Event;
import id.ac.telvario.ft.jarvis.util.AppPreferences;

import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    // tabs
    String[] tabTitles = new String[]{"RAPOR", "PESAN"};
    /**
     * Badge counts per tab, indexed like tabTitles; only index 1 is written, by
     * updateMessageBadge.
     */
    int[] tabCounts = new int[]{0, 0};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // toolbar and drawer
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View headerView;

    // profile view
    private TextView profileName;
    private TextView profileEmail;
    private ImageView profileImage;

    private PagerAdapter pagerAdapter;
    private AppPreferences session;

    // api token
    private String token;

    private Snackbar snackbar;

    /**
     * Inflates a custom tab with its title and a count that shows only when above zero; unlike
     * updateMessageBadge it does not cap the number, so 150 shows as "150".
     */
    private View createTabView(int position){
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
        TextView tabTitle = view.findViewById(R.id.tab_title);
        TextView tabCount = view.findViewById(R.id.tab_count);
        tabTitle.setText(tabTitles[position]);

        if (tabCounts[position] > 0) {
            tabCount.setVisibility(View.VISIBLE);
            tabCount.setText(tabCounts[position] + "");
        } else {
            tabCount.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sends the user to LoginActivity and finishes this activity when either the API token or the
     * stored registration id is missing; the logout dialog writes the registration id back after
     * clearing the session.
     */
    private void ensureLoggedIn() {
        String token = session.getString("token");
        String reg = session.getString("redId");

        if (token == null || reg == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * navigationView must be found before its first header view, which holds the profile widgets.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar_home);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        headerView = navigationView.getHeaderView(0);
        profileName = headerView.findViewById(R.id.nav_profile_name);
        profileEmail = headerView.findViewById(R.id.nav_profile_email);
        profileImage = headerView.findViewById(R.id.nav_profile_image);
    }

    /**
     * Must run before ensureLoggedIn and populateProfile, which read from session, and before
     * setupViewPager, which fills pagerAdapter.
     */
    private void initComponents() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        session = new AppPreferences(this);
    }

    /**
     * Fills the drawer header from the session and caches the API token; each stored value equal
     * to the empty string is replaced with a placeholder name, email or avatar URL.
     */
    private void populateProfile() {
        String name = session.getString("name");
        String email = session.getString("email");
        String imageUrl = session.getString("avatar_url");

        // populate api token
        token = session.getString("token");

        name = "".equals(name) ? "Anonim" : name;
        email = "".equals(email) ? "mail@university.example" : email;
        imageUrl = "".equals(imageUrl) ? "http://app.example/public/images/no_avatar.jpg" : imageUrl;

        profileName.setText(name);
        profileEmail.setText(email);

        // The avatar is cropped into a circle, and both the original and the transformed image are
        // kept in the disk cache.
        Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(profileImage);
    }

    /**
     * Adds the report page at index 0 and the message page at index 1; updateMessageBadge,
     * getMessageFragment and the drawer items all depend on that order.
     */
    private void setupViewPager() {
        pagerAdapter.addFragment(new ReportFragment(), getString(R.string.tab_report));
        pagerAdapter.addFragment(new MessageFragment(), getString(R.string.tab_message));
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both pages alive when switching between them.
        viewPager.setOffscreenPageLimit(2);

        // setupWithViewPager creates one tab per page, which setupTabViews then gives custom
        // views.
        tabLayout.setupWithViewPager(viewPager);

        // A failure while building the custom tabs is printed and does not stop onCreate.
        try {
            setupTabViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message list may not be loaded yet at this point; onResume and MessageFragment call
        // this again when the data changes.
        updateMessageBadge();
    }

    /**
     * Registers this activity for drawer item clicks and attaches a toggle that links the toolbar
     * icon to the drawer; syncState draws the icon for the drawer's current open or closed state.
     */
    private void setupDrawer() {
        navigationView.setNavigationItemSelectedListener(this);
        ActionBarDrawerToggle drawerToggler = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggler);
        drawerToggler.syncState();
    }

    /**
     * Sets the drawer header height to 9/16 of the drawer layout's measured width once a layout
     * pass has produced a size; the listener removes itself, so it runs once. For a width of 1080
     * px, 1080 * 9 / 16.0 = 607.5, which is cast down to 607 px.
     */
    private void adjustHeaderHeight() {
        drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int newWidth = drawerLayout.getMeasuredWidth();
                int newHeight = (int)(newWidth * 9 / 16.0);

                headerView.getLayoutParams().height = newHeight;
                headerView.requestLayout();
            }
        });
    }

    /**
     * Asks for logout confirmation; on yes, the session is cleared except for the registration id,
     * and login opens while this activity finishes.
     */
    private void showLogoutDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.logout_confirm_title)
                .positiveText(R.string.logout_confirm_yes)
                .negativeText(R.string.logout_confirm_cancel)
                .positiveColor(getResources().getColor(R.color.colorNavView))
                .negativeColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Read before clear so it can be written back; ensureLoggedIn requires it
                        // alongside the token.
                        String registrationId = session.getString("redId");
                        // clear session first
                        session.clear();

                        // keep the reg id in session
                        session.putString("redId", registrationId);

                        // return to login acvitity
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Iterates over tabTitles, so it expects the pager to have created one tab for each of the two
     * titles.
     */
    private void setupTabViews(){
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    /**
     * Offline shows a snackbar on the toolbar that stays until dismissed; online dismisses the
     * last one shown.
     */
    public void setConnectionState(boolean isConnected) {
        if (isConnected) {
            if (snackbar != null) snackbar.dismiss();
        } else {
            snackbar = Snackbar.make(toolbar, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    /**
     * Counts messages whose pivot read flag is 0 and shows that count on the message tab, capped
     * at "99+": 5 unread shows "5", 120 shows "99+", and 0 hides the badge. Nothing changes while
     * the fragment's list is null, which is the case before its onCreate has run.
     */
    public void updateMessageBadge() {
        // Index 1 is the MessageFragment added in setupViewPager.
        MessageFragment mf = (MessageFragment)pagerAdapter.getItem(1);
        List<Event> events = mf.getMessages();

        if (events != null) {
            int count = 0;
            for (Event e : events){
                if (e.getPivot().getRead() == 0) count++;
            }

            // Stored so that a tab view rebuilt by createTabView starts with the same count.
            tabCounts[1] = count;

            // Depends on setupTabViews having given tab 1 its custom view.
            TextView tabCount = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_count);
            String countText = count > 99 ? "99+" : String.valueOf(count);

            if (count > 0) {
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setText(countText);
            } else {
                tabCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the same index-1 pager instance that updateMessageBadge reads.
     */
    public MessageFragment getMessageFragment(){
        return (MessageFragment)pagerAdapter.getItem(1);
    }

    /** The support action bar, hidden and shown by ReportFragment. */
    public ActionBar getConnectionStatus() {
        return getSupportActionBar();
    }

    /**
     * On Android 6.0 and later, returns true only if camera access is already granted; otherwise
     * it asks for access with request code 1 and returns false, and onRequestPermissionsResult
     * opens the scanner if the user allows. Earlier versions grant permissions at install, so it
     * returns true.
     */
    public boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer instead of leaving the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();
        // The toolbar must be bound before it becomes the action bar, and the action bar must
        // exist before its title is cleared.
        setSupportActionBar(toolbar);

        //remove default app title
        getSupportActionBar().setTitle("");

        initComponents();
        // Runs after initComponents because it reads the session; when it redirects, finish() only
        // schedules the close, so the remaining setup in onCreate still runs.
        ensureLoggedIn();
        setupViewPager();
        setupDrawer();
        adjustHeaderHeight();
        populateProfile();

        // An intent with the action "openMessageTab" opens directly on the message page.
        if (getIntent().getAction() != null && getIntent().getAction().equals("openMessageTab")) {
            viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Closes the drawer, then switches tabs, opens help or the scanner, or asks to log out;
     * returning true marks the item as selected, which the logout case undoes with
     * setChecked(false).
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawers();

        switch(item.getItemId()){
            case R.id.nav_logout:
                item.setChecked(false);
                showLogoutDialog();

                break;
            case R.id.nav_home:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.nav_message:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.nav_help:
                Intent intent = new Intent(MainActivity.this,  HelpActivity.class);
                startActivity(intent);

                break;
            case R.id.nav_scanner:
                // While permission is still pending, nothing opens here; the grant callback starts
                // the scanner instead.
                if (checkCameraPermission()){
                    Intent scannerIntent = new Intent(MainActivity.this,  ScannerActivity.class);
                    startActivity(scannerIntent);
                }
        }

        return true;
    }

    /**
     * Handles request code 1 from checkCameraPermission: a granted first result opens the scanner,
     * while a denial or an empty result, which means the request was interrupted, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent scannerIntent = new Intent(MainActivity.this,  ScannerActivity.class);
                    startActivity(scannerIntent);
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Scanner.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Recounts unread messages whenever the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMessageBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
