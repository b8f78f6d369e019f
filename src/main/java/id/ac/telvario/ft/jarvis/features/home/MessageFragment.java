/*
 * Message tab that lists events and lets the user open one, reload by pull or tap, and
 * multi-select by long press to delete the selection. Pushed messages are inserted at the top. A
 * HomePresenter created with this fragment as its HomeView is given the API token for loading and
 * deleting, and the HomeView methods here update the list, spinners, progress dialog and errors.
 * The messages list is created once in onCreate and shared by reference with MessageAdapter and,
 * through getMessages, with MainActivity, which counts unread items for its badge; the list is
 * changed in place and never reassigned. Selection state lives in selectionMode, selectedMessages
 * and actionMode, and is reset whenever the action mode ends.
 */
package id.ac.telvario.ft.jarvis.features.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.adapter.MessageAdapter;
import id.ac.telvario.ft.jarvis.features.messagedetail.MessageDetailActivity;
import id.ac.telvario.ft.jarvis.model.event.Event;
import id.ac.telvario.ft.jarvis.model.event.Pivot;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.DividerItemDecoration;
import id.ac.telvario.ft.jarvis.util.NotificationHelper;
import id.ac.telvario.ft.jarvis.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener, HomeView {

    private static final String TAG = MessageFragment.class.getSimpleName();

    /**
     * Handles both local broadcast actions; it is registered in onResume and unregistered in
     * onPause, so pushes are only added while the fragment is resumed.
     */
    private BroadcastReceiver receiver;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView refreshButton;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LinearLayout emptyContainer;

    private AppPreferences session;
    private HomePresenter presenter;
    private List<Event> messages;

    // api token
    private String token;

    // context
    private MainActivity mainActivity;

    /************** progress dialog ******************/
    MaterialDialog progressDialog;

    /************** context menu variables ***************/
    Menu menu;
    /**
     * True while long-press selection is active; taps then toggle items instead of opening them.
     */
    boolean selectionMode = false;
    /**
     * Replaced with a new list, not cleared, whenever selection starts or ends; refreshAdapter
     * hands the adapter the current list.
     */
    List<Event> selectedMessages = new ArrayList<>();
    private ActionMode actionMode;
    /**
     * Drives the contextual bar shown during selection: its menu offers delete, and ending the
     * mode by any route resets the selection.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.message, menu);
            MessageFragment.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        // Delete asks for confirmation, worded for one message or for several, and only the
        // positive button calls deleteSelected; any other item is left unhandled by returning
        // false.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_msg_delete:
                    String title = "pesan";
                    if (selectedMessages.size() > 1) {
                        title = "pesan-pesan";
                    }

                    new MaterialDialog.Builder(getContext())
                            .title("Konfirmasi hapus")
                            .content("Apakah Anda yakin menghapus " + title + " ini?")
                            .positiveText(R.string.logout_confirm_yes)
                            .negativeText(R.string.logout_confirm_cancel)
                            .positiveColor(getResources().getColor(R.color.colorNavView))
                            .negativeColor(getResources().getColor(R.color.colorPrimary))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    deleteSelected();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();

                    return true;
            }

            return false;
        }

        // Runs when the mode ends by back, by the close button or by finish() in showResult;
        // clearing the state before refreshAdapter removes the highlight from every row.
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            MessageFragment.this.actionMode = null;
            MessageFragment.this.selectionMode = false;
            MessageFragment.this.selectedMessages = new ArrayList<>();
            refreshAdapter();
        }
    };

    public MessageFragment() {
    }

    /**
     * Colours the indeterminate spinner with colorPrimary. Before Lollipop this uses a
     * DrawableCompat tint wrapper that is unwrapped and set back; later versions use an SRC_IN
     * colour filter on the existing drawable.
     */
    private void tintProgressBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.colorPrimary));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });
    }

    /**
     * Shows the empty placeholder instead of the list when there are no messages; called on view
     * creation and after loads, deletions and pushes.
     */
    private void updateEmptyState() {
        if (messages.size() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private void logRegistrationId() {
        String registrationId = session.getString("redId");
        Log.d(TAG, "Firebase reg id: " + registrationId);
    }

    /**
     * Sends the ids of every selected message with the token; the list and the selection change
     * only when showResult reports success.
     */
    private void deleteSelected(){
        List<Integer> ids = new ArrayList<>();
        for (Event e : selectedMessages) {
            ids.add(e.getId());
        }

        presenter.submitItems(ids, token);
    }

    /**
     * A tap opens a message or, in selection mode, toggles it. A long press starts selection mode
     * if needed and then toggles the pressed item.
     */
    private void setupRecyclerTouch() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    Event e = messages.get(position);

                    // remember the previous read state
                    int read = e.getPivot().getRead();

                    // mark as read and received
                    messages.get(position).getPivot().setRead(1);
                    // Read and received are set only locally here, then the row and the activity's
                    // badge are refreshed; the earlier read value goes into the "read" extra, so
                    // the detail screen receives the state from before this tap.
                    messages.get(position).getPivot().setReceived(1);
                    adapter.notifyItemChanged(position);

                    // update badge on the main activity
                    updateMainBadge();

                    // The event's fields are passed to the detail screen as extras.
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("title", e.getTitle());
                    intent.putExtra("message", e.getDescription());
                    intent.putExtra("eventId", e.getEventId());
                    intent.putExtra("createdAt", e.getCreatedAt());
                    intent.putExtra("messageId", e.getId());
                    intent.putExtra("read", read);

                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Starting fresh drops any older selection; an action mode is started only when
                // none exists, with the host cast to Activity to start it.
                if (!selectionMode) {
                    selectedMessages = new ArrayList<>();
                    selectionMode = true;

                    if (actionMode == null) {
                        actionMode = ((Activity)getContext()).startActionMode(actionModeCallback);
                    }
                }

                // Also runs when selection is already active, so a long press then toggles the
                // item like a tap.
                toggleSelection(position);
            }
        }));
    }

    /**
     * Hands the adapter the current selection and the shared messages list, then redraws every
     * row.
     */
    private void refreshAdapter(){
        adapter.setSelectedMessages(selectedMessages);
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
    }

    private void updateMainBadge() {
        mainActivity.updateMessageBadge();
    }

    /**
     * Hides the empty placeholder; the full-screen progress bar replaces the list only when the
     * load was not started by a pull, whose own spinner is already showing.
     */
    private void showProgress(){
        emptyContainer.setVisibility(View.GONE);
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns off the progress bar, then shows the list or the empty placeholder depending on the
     * message count.
     */
    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
        updateEmptyState();
    }

    public void refreshMessages() {
        // When offline, nothing is requested and a pulled spinner is stopped.
        if (ConnectivityReceiver.isConnected())
            presenter.loadData(token);
        else
            stopRefreshing();
    }

    /**
     * Adds or removes the item at position using the list's contains and remove, which rely on
     * Event.equals, and titles the action mode with the count, or an empty title at zero; three
     * selected items show "3". Does nothing when no action mode is running.
     */
    public void toggleSelection(int position) {
        if (actionMode != null) {
            if (selectedMessages.contains(messages.get(position))) {
                selectedMessages.remove(messages.get(position));
            } else {
                selectedMessages.add(messages.get(position));
            }

            String messageCount = "";
            if (selectedMessages.size() > 0)
                messageCount = selectedMessages.size() + "";

            actionMode.setTitle(messageCount);
            refreshAdapter();
        }
    }

    @Override
    public void showError(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        // A failed load or delete ends its spinner, progress bar or progress dialog too.
        stopRefreshing();
        hideLoading();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces the list contents in place so that the adapter and MainActivity keep the same list;
     * a null result keeps the current messages but still ends the spinners and updates the badge
     * and empty state.
     */
    @Override
    public void showItems(List<Event> items) {
        if (items != null) {
            messages.clear();
            messages.addAll(items);
            adapter.notifyDataSetChanged();
        }

        swipeRefresh.setRefreshing(false);
        updateMainBadge();

        hideLoading();
    }

    public List<Event> getMessages(){
        return messages;
    }

    /**
     * On "success", removes the selected messages before finishing the action mode, because ending
     * the mode replaces selectedMessages with an empty list; any other result shows a failure
     * toast and keeps the selection. The progress dialog closes in both cases.
     */
    @Override
    public void showResult(String result) {
        if (result.equals("success")) {
            for (Event e : selectedMessages) {
                messages.remove(e);
            }

            adapter.notifyDataSetChanged();

            if (actionMode != null) {
                actionMode.finish();
            }

            updateMainBadge();
            updateEmptyState();
        } else {
            Toast.makeText(getContext(), "Pesan gagal dihapus.", Toast.LENGTH_SHORT).show();
        }

        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    /**
     * swipeRefresh is set only in onCreateView, so the check covers calls made before the view
     * exists.
     */
    public void stopRefreshing() {
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    /**
     * Non-cancelable indeterminate dialog shown during deletion; showResult or showError dismisses
     * it.
     */
    @Override
    public void showSubmitLoading() {
        progressDialog = new MaterialDialog.Builder(getContext())
                .title("Mengahpus pesan")
                .content("Loading...")
                .widgetColor(getContext().getResources().getColor(R.color.colorPrimary))
                .progress(true, 0)
                .cancelable(false)
                .build();

        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_btn_refresh:
                refreshMessages();
                break;
        }
    }

    /**
     * Builds state that outlives the view: the host cast to MainActivity, the token, the
     * presenter, the shared list with its adapter, and the broadcast receiver. The adapter holds
     * the list reference, so later in-place changes only need a notify call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the host activity is MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();

        session = new AppPreferences(getContext());
        token = session.getString("token");

        presenter = new HomePresenter(this);
        messages = new ArrayList<>();
        adapter = new MessageAdapter(messages, getContext());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A push becomes a new Event at the top of the list; messageId defaults to 0 when
                // that extra is missing.
                if (intent.getAction().equals("registrationComplete")) {
                    logRegistrationId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    String eventId = intent.getStringExtra("eventId");
                    String createdAt = intent.getStringExtra("createdAt");
                    int messageId = intent.getIntExtra("messageId", 0);

                    Event e = new Event();
                    e.setId(messageId);
                    e.setTitle(title);
                    e.setDescription(message);
                    e.setEventId(eventId);
                    e.setCreatedAt(createdAt);
                    e.setPivot(new Pivot(0, 0));

                    // Inserted at index 0 and scrolled into view, then the badge and empty state
                    // follow the new count.
                    messages.add(0, e);
                    adapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToPosition(0);
                    updateMainBadge();
                    updateEmptyState();
                }
            }
        };

        logRegistrationId();
    }

    /**
     * Builds the list, progress, empty and refresh views, applies the empty state for the current
     * list, and starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        swipeRefresh = view.findViewById(R.id.refresh_message);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        recyclerView = view.findViewById(R.id.rv_message);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.pb_message);
        emptyText = view.findViewById(R.id.msg_empty);
        emptyContainer = view.findViewById(R.id.msg_empty_container);
        refreshButton = view.findViewById(R.id.msg_btn_refresh);
        refreshButton.setOnClickListener(this);

        updateEmptyState();

        tintProgressBar();
        setupRecyclerTouch();
        setupRefresh();
        refreshMessages();

        return view;
    }

    @Override
    public void onPause() {
        // One unregister call removes the receiver for both actions registered in onResume.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Posted notifications are cleared on every resume, and the single receiver is registered
        // for the two actions it handles.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the fragment will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("pushNotification"));

        // clearing the notification tray
        NotificationHelper.cancelAllNotifications(getContext());
    }
}
