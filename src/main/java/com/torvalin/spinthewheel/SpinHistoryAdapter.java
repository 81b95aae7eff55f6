/*
 * Shows spin history records as list rows with their time and result, and deletes a record when
 * its row image is tapped. The list passed in is shared with the ArrayAdapter base, so removing
 * from spinHistoryList also changes what the base reports. A delete runs on a background executor
 * in three steps. It records an Amplitude user property and deletes the row through Room. Back on
 * the UI thread, it removes the item from the list and refreshes the rows.
 */
package com.torvalin.spinthewheel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpinHistoryAdapter extends ArrayAdapter<SpinHistory> {

    private Context context;
    private List<SpinHistory> spinHistoryList;

    /**
     * Resource id 0 is passed because getView inflates its own layout. context must be an
     * Activity, since the delete path casts it to post work to the UI thread.
     */
    public SpinHistoryAdapter(Context context, List<SpinHistory> spinHistoryList) {
        super(context, 0, spinHistoryList);
        this.context = context;
        this.spinHistoryList = spinHistoryList;
    }

    /**
     * Adds 1 to the named numeric user property in Amplitude, so a value of 3 becomes 4.
     */
    private void addUserProperty(String propertyName) {
        Identify identify = new Identify().add(propertyName, 1);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Sets the property to value, replacing what was stored, unlike addUserProperty which
     * increments.
     */
    private void updateUserProperty(String property, String value) {
        Identify identify = new Identify().set(property, value);
        Amplitude.getInstance().identify(identify);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is supplied; inflation happens only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_spin_history, parent, false);
        }

        TextView tvDateTime = convertView.findViewById(R.id.tvDateTime);
        TextView tvResult = convertView.findViewById(R.id.tvResult);

        ImageView cardImageView = convertView.findViewById(R.id.imageView);

        SpinHistory spinHistoryItem = spinHistoryList.get(position);

        // With an English locale, a spin on 3 March at 14:05 prints as "03 Mar; 02:05PM". Month
        // and AM/PM text follow the device locale.
        String timeFormat = "dd MMM; hh:mma";

        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        String formattedDateTime = sdf.format(spinHistoryItem.dateTime);

        tvDateTime.setText(formattedDateTime);
        tvResult.setText(spinHistoryItem.result);

        cardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SpinHistory spinHistoryItem;
                // At tap time the item is read again by position under the list lock, not taken
                // from bind time. A position at or past the current size returns without doing
                // anything.
                synchronized (spinHistoryList) {
                    if (position >= spinHistoryList.size()) return;
                    spinHistoryItem = spinHistoryList.get(position);
                }

                // Each click gets a new single-thread executor, which keeps the Room delete off
                // the main thread and ends after it.
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        addUserProperty("History- Delete");

                        // Runs on the executor thread, because Room by default rejects database
                        // queries on the main thread.
                        AppDatabaseInstance.getInstance(getContext())
                                .wheelDao()
                                .deleteSpinHistory(spinHistoryItem);

                        ((Activity) (context)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (spinHistoryList) {
                                    int index = spinHistoryList.indexOf(spinHistoryItem);
                                    if (index != -1) {
                                        spinHistoryList.remove(index);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });
                // shutdown lets the one queued delete finish and then lets the thread end; it does
                // not cancel the task.
                executor.shutdown();
            }
        });
        return convertView;
    }
}
