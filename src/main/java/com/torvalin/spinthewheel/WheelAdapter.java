/*
 * Shows each wheel's title in a list row that has a delete button. Tapping delete shows a toast
 * and removes that wheel's row from the database on a background thread. The adapter does not
 * remove the item from its own list; the shown rows change only when setWheels is called with new
 * data.
 */
package com.torvalin.spinthewheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WheelAdapter extends ArrayAdapter<Wheel> {
    private Context context;
    private List<Wheel> wheelList;

    public WheelAdapter(@NonNull Context context, @NonNull List<Wheel> wheels) {
        super(context, 0, wheels);
        this.context = context;
        // The same list instance goes to the superclass, so changes made through setWheels also
        // change the data ArrayAdapter draws.
        this.wheelList = wheels;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, and only its text and click listener are rebound for the new
        // position.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_wheel, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.wheelItemText);
        ImageView deleteButton = convertView.findViewById(R.id.IMAGE_VIEW_Delete);

        Wheel wheel = wheelList.get(position);
        textView.setText(wheel.title);

        // The listener is set again on every bind, so the captured position and wheel always match
        // the row currently shown.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Xử lý sự kiện click nút
                Toast.makeText(getContext(), "Button in item " + position + " clicked!", Toast.LENGTH_SHORT).show();
                // Room rejects queries on the main thread by default, so the delete runs on a new
                // single-thread executor. shutdown lets the queued task finish, then frees the
                // thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        WheelDao wheelDao = AppDatabaseInstance.getInstance(getContext()).wheelDao();
                        wheelDao.deleteWheelById(wheel.id); // Remove this wheel from the database
                    }
                });
                executor.shutdown();
            }
        });

        return convertView;
    }

    public void setWheels(List<Wheel> wheels) {
        // Clears and refills the list shared with the superclass, then redraws the list.
        wheelList.clear();
        wheelList.addAll(wheels);
        notifyDataSetChanged();
    }
}
